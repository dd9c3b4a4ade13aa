/*
 * Builds a GET request for the user's favourite book list, with a hash check in each direction.
 * The constructor adds a "hash" header made from the URL, the server time and the user token.
 * fillData accepts a body only if the server's "hash" response header decrypts to a hash of that
 * body and the same token. The userToken and context fields are shared by computeHash and
 * fillData. updateRedirectionUrl rebuilds the URL from "responseMsg" without touching the static
 * server root.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchFavoriteBookResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;


public class FavouriteBookListRequest implements ServiceRequestHandle {
	private HttpServiceCall request;
	private FetchFavoriteBookResponse response;
	/**
	 * Starts as an empty string. It must hold the token before computeHash runs, because the
	 * outgoing header embeds it and fillData compares against it.
	 */
	private String userToken = "";
	private Context context;
	private String userId;
	private String clientId;

	public FavouriteBookListRequest(Context context,
			String userId, String usertoken, String clientId) {
		this.userId = userId;
		this.clientId = clientId;
		this.context = context;
		String req;

		req = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/getFavouriteBookList?clientID=%2$s", userId,
						clientId);

		request = new HttpServiceCall(req, context);
		request.addHeader("usertoken", usertoken);
		// Assigned before the hash header on the line below is computed. The order matters,
		// because computeHash reads this field rather than the parameter.
		userToken = usertoken;
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("hash", computeHash(req));
	}

	

	/**
	 * The millisecond difference is converted with truncation, so 90 000 ms gives 1 minute. The
	 * result is negative when EndTime comes before StartTime.
	 */
	public static long elapsedTime(Date StartTime, Date EndTime, TimeUnit unit) {
        long elapsedTime = EndTime.getTime() - StartTime.getTime();
        return unit.convert(elapsedTime, TimeUnit.MILLISECONDS);
    }
	
	// signs "encodedUrl:timestamp:userToken" with a key derived from the URL length
	private String computeHash(String requestUrl) {

		// Every occurrence of the server_pointing_protoType string resource is removed, so the
		// hash and key cover only the rest of the URL.
		String hashUrl = requestUrl.replace(context.getResources().getString(
				R.string.server_pointing_protoType), "");
		String computedHash = SecurityUtil.hash(hashUrl);
		// The key depends only on the length of the stripped URL: a 57-character remainder gives
		// "57" followed by the fixed suffix.
		String key = hashUrl.length() + "<HASH_KEY_SUFFIX>";

		StringBuilder sb = new StringBuilder();
		sb.append(computedHash);
		sb.append(":");
		sb.append(SecurityUtil.getServerTime(context));
		sb.append(":");
		sb.append(userToken);

		computedHash = SecurityUtil.encrypt(sb.toString(), key);

		return computedHash;

	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject responseMsgData = new JSONObject(getRequestInfo()
					.getResponse());
			if (responseMsgData.has("responseMsg")) {
				String dbname = responseMsgData.getString("responseMsg");

				// Only this request's URL changes; ServiceConstant.SERVICE_SERVER_ROOT keeps its
				// old value.
				request.setUrl(dbname
						+ String.format(
								"services/api/reader/user/%1$s/ANDROID/getFavouriteBookList?clientID=%2$s",
								userId, clientId));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean isRequestSuccessful(String data) {
		// A null body counts as failure without being parsed.
		if (data != null) {
			try {
				JSONObject reponseData = new JSONObject(data);
				String responseCode = reponseData.getString("responseCode");

				if (responseCode.equalsIgnoreCase("200"))
					return true;
			} catch (JSONException e) {
				e.printStackTrace();
				return false;
			}
		}
		return false;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FAVOURITE_BOOK_LIST;
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public void fillData(String data) {

		// The trimmed body is hashed so that it can be compared with the first field of the
		// decrypted header.
		String encodedData = data.trim();

		encodedData = SecurityUtil.hash(encodedData);
		long serverTimeStamp = SecurityUtil.getServerTime(context);

		Date serverDate = new Date(serverTimeStamp);
		SimpleDateFormat serverFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss z");
		serverFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		String currentTime = serverFormat.format(serverDate);

		// Reads the headers from the connection that the call kept, so this must run while that
		// connection is still available.
		String hashData = request.getConnection().getHeaderField("hash");
		String len = request.getConnection().getHeaderField("content-length");
		// The key is built from the response's Content-Length text. If that header is missing,
		// Java string concatenation turns the key into "null" followed by the suffix.
		String key = len + "<HASH_KEY_SUFFIX>";
		hashData = SecurityUtil.decrypt(hashData, key);
		long timeStamp = 0;
		String decodedData = "", userToken = "";
		// Only a value with exactly three colon-separated parts is used. Otherwise the decoded
		// hash and token stay empty and the timestamp stays 0.
		if (hashData != null && !hashData.isEmpty()
				&& hashData.split(":").length == 3) {
			decodedData = hashData.split(":")[0];
			// A non-numeric middle part throws NumberFormatException, which nothing in this method
			// catches.
			timeStamp = Long.parseLong(hashData.split(":")[1]);
			userToken = hashData.split(":")[2];
		}
		Date d1 = null;
		Date d2 = null;
		d1 = new Date(timeStamp);
		d2 = new Date();

		long diffMinutes = elapsedTime(d1, d2, TimeUnit.MINUTES);

		// The token is compared case-insensitively and the hash exactly. On a mismatch the
		// response is not replaced, so getData returns null or an earlier response.
		if (userToken.equalsIgnoreCase(this.userToken)
				&& encodedData.equals(decodedData)) {

			response = new FetchFavoriteBookResponse();

			try {
				JSONObject reponseData = new JSONObject(data);
				// The whole body is stored as re-serialized JSON text instead of being parsed into
				// fields.
				response.setmBookResponse(reponseData.toString());
				String responseCode = reponseData.getString("responseCode");
				if (responseCode.equalsIgnoreCase("200"))
					response.setSuccess(true);
				else
					response.setSuccess(false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void setErrorMessage(String data) {
		// A null data leaves the response as it was. Unlike the other requests, the codes 1001 to
		// 1003 are passed here as the exception's first argument too.
		if (data != null) {
			response = new FetchFavoriteBookResponse();
			if (data.equalsIgnoreCase("ConnectTimeoutException")) {
				response.setSuccess(false);
				HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
				invalidFields.put("connectionerror", 1001);

				response.setErrorMessage(new ServiceException(1001,
						"SERVER_CONNECTIONEXCEPTION", getServiceType(),
						invalidFields));

			} else if (data.equalsIgnoreCase("SocketTimeoutException")) {
				response.setSuccess(false);
				HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
				invalidFields.put("connectionerror", 1002);

				response.setErrorMessage(new ServiceException(1002,
						"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
						invalidFields));
			} else if (data.equalsIgnoreCase("Exception")) {
				response.setSuccess(false);
				HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
				invalidFields.put("connectionerror", 1003);

				response.setErrorMessage(new ServiceException(1003,
						"SERVER_UNKNOWNEXCEPTION", getServiceType(),
						invalidFields));
			} else {

				try {
					JSONObject reponseData = new JSONObject(data);
					response.setSuccess(false);
					response.setErrorMessage(buildException(reponseData));
				} catch (Exception e) {

				}
			}
		}
	}

	private ServiceException buildException(JSONObject reponseData) {
		ServiceException se = null;
		try {
			HashMap map = null;
			// The map stays null when there is no "invalidFields". A non-object value makes
			// getJSONObject throw, and the catch returns null.
			if (reponseData.has("invalidFields")) {
				JSONObject invalidFields = reponseData
						.getJSONObject("invalidFields");
				map = (HashMap) ServiceConstant
						.jsontoMap(invalidFields);
			}
			se = new ServiceException(reponseData.getInt("responseCode"),
					reponseData.has("responseMsg") ? reponseData
							.getString("responseMsg") : "",
					getServiceType(), map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return se;
	}

}
