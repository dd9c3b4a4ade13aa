/*
 * Builds a signed GET request for one page of books in a named category collection and accepts the
 * reply only if its signature checks out. The constructor sends the category and collection names
 * Base64-encoded in headers, along with the paging bounds and the user token. It adds a "hash"
 * header from computeHash last, once userToken is assigned, because the token is part of the
 * signed text. fillData decrypts the reply's "hash" header with a key built from the reply's
 * content-length and builds a response only when the embedded body hash and user token match.
 * setErrorMessage instead builds a failed response that carries a ServiceException, and getData
 * returns whichever of the two last set the response field.
 */
package app.service.request;

import android.content.Context;
import android.util.Base64;

import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchBooksForCollectionResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;


public class FetchBooksForCollectionRequest implements ServiceRequestHandle {
	private HttpServiceCall request;
	private final Context context;
	private FetchBooksForCollectionResponse response;
	/**
	 * Holds the deviceId argument, which fills the first path slot of the URL both in the
	 * constructor and in updateRedirectionUrl.
	 */
	private final String userId;
	/**
	 * Holds the userId argument, which becomes the clientID query value in both URL builders.
	 */
	private final String clientId;
	/**
	 * Starts empty and is assigned in the constructor before computeHash reads it, so the signed
	 * text ends with the real token.
	 */
	private String userToken="";
	public FetchBooksForCollectionRequest(Context context, String deviceId,
			String categoryName, String collectionName, int startIndex,
			int endIndex, String userToken,String userId) {
		
		this.context = context;
		this.userId=deviceId;
		this.clientId=userId;
		// With deviceId "d1" and userId "u7" the path is
		// ".../books/d1/ANDROID/books/fetchCatCollectionBooks?clientID=u7", appended with no
		// separator to SERVICE_SERVER_ROOT.
		String server_url = ServiceConstant.SERVICE_SERVER_ROOT +
	        	   String.format("services/api/reader/books/%1$s/ANDROID/books/fetchCatCollectionBooks?clientID=%2$s", deviceId,userId);
		request = new HttpServiceCall(server_url, context);
		this.userToken=userToken;
		request.addHeader("usertoken", userToken);
		// NO_WRAP keeps the encoded name on one line so it fits in a header value, e.g. "Fiction"
		// becomes "RmljdGlvbg=="; getBytes uses the platform default charset.
		String categoryName_base64 = Base64.encodeToString(categoryName.getBytes(), Base64.NO_WRAP);
		String collectionName_base64 = Base64.encodeToString(collectionName.getBytes(), Base64.NO_WRAP);
		request.addHeader("category_base64", categoryName_base64);
		request.addHeader("collection_base64", collectionName_base64);
		// The paging bounds travel as headers, not as query parameters, so they are not part of
		// the URL that computeHash signs.
		request.addHeader("startIndex", String.valueOf(startIndex));
		request.addHeader("endIndex", String.valueOf(endIndex));
		String header=computeHash(server_url);
		request.addHeader("hash", header);
	}
	

	/**
	 * Converts end minus start into timeUnit with truncation toward zero: 150000 ms in MINUTES
	 * gives 2, and a start later than end gives a negative count.
	 */
	public  static long elapsedTime(Date start, Date end, TimeUnit timeUnit)
    {
        long differenceInMilliSeconds = end.getTime() - start.getTime();
        long result = timeUnit.convert(differenceInMilliSeconds, TimeUnit.MILLISECONDS);
        return result;
    }
	
	/**
	 * Removes the host prefix held in the resource string from the URL and hashes the remaining
	 * path. It joins "pathHash:serverTime:userToken" with colons and encrypts that text with a key
	 * made of the path's length followed by a fixed suffix, so a 60-character path gives a key
	 * that begins with "60".
	 */
	private String computeHash(String server_url) {
	String serverUrlExceptHost=server_url.replace(context.getResources().getString(R.string.server_pointing_protoType), "");
		String key=serverUrlExceptHost.length()+"HASH_KEY_PLACEHOLDER";
		String plainText=SecurityUtil.hash(serverUrlExceptHost)+":"+SecurityUtil.getServerTime(context)+":"+userToken;
		String encryptedText= SecurityUtil.encrypt(plainText, key);
		return encryptedText;
}

	// Rebuilds the request URL on the host returned in "responseMsg".
	@Override
	public void updateRedirectionUrl() {
		JSONObject responseHeader;
		try {
			responseHeader = new JSONObject(
					getRequestInfo().getResponse());
			// If the reply has no responseMsg the URL stays as it was; a reply that is not JSON is
			// only logged.
			if (responseHeader.has("responseMsg")) {
				String ipAddress = responseHeader.getString("responseMsg");
				// The path is appended straight onto the returned host with no separator, the same
				// way the constructor appends it to SERVICE_SERVER_ROOT.
				ipAddress += String.format(
						"services/api/reader/books/%1$s/ANDROID/books/fetchCatCollectionBooks?clientID=%2$s",
						this.userId, this.clientId);
				request.setUrl(ipAddress);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
			String status = json.getString("responseCode");

			return status.equalsIgnoreCase("200");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tags every ServiceException that this class builds, both the connection errors and the
	 * parsed server errors.
	 */
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_BOOKS_FOR_COLLECTION;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	@Override
	public void fillData(String resp) {
		// The trimmed body is what gets hashed, so leading or trailing whitespace in the reply
		// does not change the comparison.
		String respobj = resp.trim();
		String responseHash = SecurityUtil.hash(respobj);
		
		long serverTime = SecurityUtil.getServerTime(context);
		Date currentDate = new Date(serverTime);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		
		formatter.format(currentDate);
		
		// The signature and the length part of its key come from the headers of request's
		// connection, not from the resp text.
		String existingHash = request.getConnection().getHeaderField("hash");
		String cLength = request.getConnection().getHeaderField("content-length");
		// The key mirrors the one built in computeHash: a length as text followed by the same
		// fixed suffix, here the reply's content-length header.
		String decryptedText=SecurityUtil.decrypt(existingHash, cLength+"HASH_KEY_PLACEHOLDER");
		
		String hash = "";
		long existingTimeStampLong = 0;
		String storedUserToken = "";
		
		// The decrypted header holds "hash:timestamp:usertoken".
		if(decryptedText != null && !decryptedText.isEmpty()){
			// Any other number of parts, such as a token that itself contains ':', leaves hash,
			// timestamp and token at their defaults of "", 0 and "".
			if(decryptedText.split(":").length == 3){
				hash = decryptedText.split(":")[0];
				existingTimeStampLong = Long.parseLong(decryptedText.split(":")[1]);
				storedUserToken = decryptedText.split(":")[2];
			}
		}
		
		Date existingDate = new Date(existingTimeStampLong);
		
		Date currDate = new Date();
		
		elapsedTime(existingDate, currDate , TimeUnit.MINUTES);
		
		// Only accept a response whose signed hash and user token match.
		if ((storedUserToken.equalsIgnoreCase(this.userToken))
				&& responseHash
						.equals(hash)) {
		// The response is created only after the check passes, so a rejected reply creates nothing
		// here.
		response = new FetchBooksForCollectionResponse();
			try {


				JSONObject json = new JSONObject(resp);

				// Stores the body as re-serialised by JSONObject, so its spacing can differ from
				// resp.
				response.setmBookResponse(json.toString());

				String status = json.getString("responseCode");
				response.setSuccess(status.equalsIgnoreCase("200"));
			}catch(JSONException e){
				// A body that passed the signature check but is not valid JSON still yields a
				// response, marked as failed.
				response.setSuccess(false);
			} catch (Exception e) {
		}
		}
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	/**
	 * The three exception names are matched ignoring case and mapped to codes 1001, 1002 and 1003
	 * under the "connectionerror" key. Any other message is parsed as a server error body, and a
	 * message that is not JSON yields a failed response with no ServiceException.
	 */
	@Override
	public void setErrorMessage(String msg) {
		response = new FetchBooksForCollectionResponse();
		if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1001);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1002);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		}else if (msg.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1003);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else {
			JSONObject json;
			try {
				json = new JSONObject(msg);
				response.setSuccess(false);
				ServiceException serviceException = buildServiceException(json);

				response.setErrorMessage(serviceException);
			} catch (JSONException e) {
				response.setSuccess(false);
			} catch (Exception e){

			}
		}
	}

	/**
	 * A missing invalidFields object gives an empty map and a missing responseMsg an empty
	 * message. A missing or non-numeric responseCode makes the whole method return null, so the
	 * response then carries a null error.
	 */
	private ServiceException buildServiceException(JSONObject json) {
		try {
			JSONObject errorfields = json.optJSONObject("invalidFields");
			@SuppressWarnings({"unchecked", "rawtypes"})
			HashMap errorCodeMap = errorfields != null ? (HashMap) ServiceConstant.jsontoMap(errorfields) : new HashMap();
			String errormsg = "";
			if(json.has("responseMsg")){
				errormsg = json.getString("responseMsg");
			}
			
			ServiceException serviceException = new ServiceException(
					json.getInt("responseCode"),
					errormsg,
					getServiceType(), errorCodeMap);
			return serviceException;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

}
