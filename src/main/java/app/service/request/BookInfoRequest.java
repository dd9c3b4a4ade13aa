/*
 * Builds a signed GET request for one book's info within a distribution. When a reply arrives, it
 * checks the reply's signed header before wrapping the body in an
 * ElasticSearchFetchBookByBookIdResponse. The constructor fixes the URL and sets a "usertoken"
 * header and a "hash" header made by computeHash. fillData must run only after the connection
 * holds response headers, because it decrypts the returned "hash" header and sets response only
 * when the token and body hash inside it match. setErrorMessage turns transport error tags or
 * server error JSON into a failed response. updateRedirectionUrl rebuilds the same path on a base
 * URL taken from responseMsg.
 */
package app.service.request;

import android.content.Context;


import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will fetch the book info of a book from the server.
 */
public class BookInfoRequest implements ServiceRequestHandle {

	/**
	 * Used twice: inside the outgoing hash, and as the value the decrypted reply header must carry
	 * for fillData to accept the body.
	 */
	private String userToken ="";
	private HttpServiceCall request;
	private final Context context;
	/**
	 * Stays null until fillData or setErrorMessage runs. It also stays unchanged when fillData's
	 * header check fails, so getData can return null.
	 */
	private ElasticSearchFetchBookByBookIdResponse response;
	private String distribution;
	/**
	 * Kept with distribution so updateRedirectionUrl can rebuild the same query on a new base URL.
	 */
	private long acid;
	
	public BookInfoRequest(long  acid , String raids , String userAuthToken , String distribution,Context context,String bookinfo) {
		this.context = context;
		this.distribution = distribution;
		this.acid = acid;
		// For example, distribution "d1" and acid 42 give
		// ".../services/api/reader/distribution/d1/Android/book/bookInfo?bookID=42&type=BOOK".
		String strUrlPointer = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distribution,acid);
		request = new HttpServiceCall(strUrlPointer, context);
		// Must be assigned before computeHash runs two lines below, because the hash plaintext
		// ends with userToken.
		this.userToken = userAuthToken;
		request.addHeader("usertoken",userAuthToken);
		request.addHeader("hash",computeHash(strUrlPointer));	
	}
	
	/**
	 * TimeUnit.convert truncates toward zero, so 150000 ms in MINUTES gives 2. The result is
	 * negative when d2 is earlier than d1.
	 */
	public static long elapsedIn(final Date d1, final Date d2, final TimeUnit targetUnit) {

		return targetUnit.convert(d2.getTime()-d1.getTime(), TimeUnit.MILLISECONDS);

	}

	/**
	 * This method will generate the hash for url.
	 */
	private String computeHash(String url) {
		
		  String returnValue ="";
		  //removing the serverpointing-protoType string from the URL
		  url = url.replace(context.getResources().getString(R.string.server_pointing_protoType),"");
		  // The salt is the stripped URL's length in decimal followed by the literal, so a
		  // 57-character URL gives "57" plus the literal.
		  String salt= url.length()+"<HASH_SALT>";
		  // The plaintext has the form "hash:serverTime:token", the same three-part layout that
		  // fillData expects back in the reply header.
		  returnValue = SecurityUtil.encrypt(SecurityUtil.hash(url)+":"+SecurityUtil.getServerTime(context)+":"+userToken,salt);
		  return returnValue;
	}
	
	@Override
	public void updateRedirectionUrl() {
		try {
			// Reads the body of the last response. If it is not JSON, the stack trace is printed
			// and the URL stays as it was.
			JSONObject serverResonseJson = new JSONObject(this.getRequestInfo().getResponse()) ;
			if(serverResonseJson.has("responseMsg")){
				String serverUrl = serverResonseJson.getString("responseMsg");
				// The path is appended with no separator, so responseMsg must end where the path
				// begins.
				request.setUrl( serverUrl + String.format("services/api/reader/distribution/%1$s/Android/book/bookInfo?bookID=%2$s&type=BOOK", distribution, acid));
		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean isRequestSuccessful(String requestData) {
		boolean isSuccess=true;
		try {
			JSONObject serverText = new JSONObject( requestData );
			// Only a responseCode string equal to "200", ignoring case, counts as success. A
			// missing code or a non-JSON body gives false.
			isSuccess =  serverText.getString("responseCode").equalsIgnoreCase("200")?true:false;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess = false;
		}
		 return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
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
	public void fillData(String requestTag) {
		// The trimmed body is hashed so it can be compared with the first part of the decrypted
		// header.
		String hashPass=SecurityUtil.hash( requestTag.trim() );
		long  contentAccessTime =  SecurityUtil.getServerTime( context);
		Date encoutered = new Date(contentAccessTime);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		sdf.format(encoutered);
		// Needs a connection whose response headers are already available; the signed reply header
		// is read from it.
		String encryptedStr = request.getConnection().getHeaderField("hash");
		String incr= request.getConnection().getHeaderField("content-length");
		// Mirrors computeHash, but salts with the content-length header instead of the URL length.
		// If that header is absent, Java concatenation gives "null" followed by the literal.
		String saltstr = incr+"<HASH_SALT>";
		encryptedStr = SecurityUtil.decrypt( encryptedStr, saltstr);
		String decryptedStr = "";
		String recplain = "";
		// the decrypted header holds "<hash>:<time>:<usertoken>"
		if(encryptedStr!=null && !encryptedStr.isEmpty() && encryptedStr.split(":").length==3){
			recplain=encryptedStr.split(":")[0];
			// Long.parseLong throws NumberFormatException on a non-numeric time, and nothing in
			// this method catches it.
			contentAccessTime=Long.parseLong(encryptedStr.split(":")[1]);
			decryptedStr = encryptedStr.split(":")[2];
			
		}
		Date rightnow = new Date();
		elapsedIn(new Date(contentAccessTime), rightnow, TimeUnit.MINUTES);
		// Both the token and the body hash must match. Otherwise response is left as it was and no
		// data is produced.
		if (decryptedStr.equalsIgnoreCase(userToken) && recplain.equals(hashPass)) {
			response = new ElasticSearchFetchBookByBookIdResponse();
			try {
				JSONObject serverTextJson;
				try {
					serverTextJson = new JSONObject( requestTag );
					response.setmBookResponse(serverTextJson.toString());
					// Success requires responseCode "200". A body that is not JSON marks the
					// response failed without setting mBookResponse.
					response.setSuccess(serverTextJson.getString("responseCode").equalsIgnoreCase("200")?true:false);
				} catch (JSONException e) {
					response.setSuccess(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public void setErrorMessage(String requestTag) {
		JSONObject serverTextJson;
		response = new ElasticSearchFetchBookByBookIdResponse();
		// requestTag must not be null here. The three transport tags map to codes 1001, 1002 and
		// 1003 under the key "connectionerror".
		if(requestTag.equalsIgnoreCase("ConnectTimeoutException")){
			response.setSuccess(false);
			HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
			servicesExceptionsMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getServiceType(),servicesExceptionsMap));
		}
		else if(requestTag.equalsIgnoreCase("SocketTimeoutException")){
			response.setSuccess(false);
			HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
			servicesExceptionsMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(),servicesExceptionsMap));
		}
		else
			if(requestTag.equalsIgnoreCase("Exception")){
				response.setSuccess(false);
				HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
				servicesExceptionsMap.put("connectionerror", 1003);
				response.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getServiceType(),servicesExceptionsMap));
			}
			else{
				try{
					try {
						// Any other tag is parsed as server error JSON. If it is not JSON, the
						// response is only marked failed and gets no error.
						serverTextJson = new JSONObject( requestTag );
						response.setSuccess(false);
						response.setErrorMessage(buildException(serverTextJson));
					} catch (JSONException e) {
						response.setSuccess(false);
					}
				}catch(Exception e){

				}
			}
	}
	
	private ServiceException buildException(JSONObject errorResponseJson) 
	{
		ServiceException serviceException = null;
		HashMap<String,Integer> invalidFieldList=null;
		try 
		{
			invalidFieldList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(errorResponseJson.optJSONObject("invalidFields"));
			// responseCode is required and invalidFields is optional. Any exception makes this
			// return null, leaving the response's error null.
			serviceException = new ServiceException(errorResponseJson.getInt("responseCode"), errorResponseJson.has("responseMsg")?errorResponseJson.getString("responseMsg"):"", getServiceType(), (HashMap)invalidFieldList);

		} 
		catch (Exception e) {serviceException=null;
		}
		return serviceException;
	}

	
}
