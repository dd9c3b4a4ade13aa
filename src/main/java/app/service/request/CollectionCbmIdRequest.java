/*
 * Builds a GET request for a collection id of a given user and timestamp, and keeps those values
 * so the URL can be rebuilt after a redirect. canRedirect returns true. updateRedirectionUrl takes
 * "responseMsg" from the call's stored response as the new server root and writes it into the
 * static SERVICE_SERVER_ROOT shared by every request class, then resets this request's URL.
 * fillData copies only the assigned id, and setErrorMessage follows the same transport-name or
 * JSON-body split as the other requests.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchCollectionCBMIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class Name   : CollectionCbmIdRequest
 */
public class CollectionCbmIdRequest implements ServiceRequestHandle {
	private HttpServiceCall request;
	private FetchCollectionCBMIdResponse response;
	private String userId;
	private String clientId;
	/**
	 * Kept along with userId so that updateRequestUrl can produce the same path under a new root.
	 */
	private long timeStamp;
	
	/**
	 * 
	 * @param context
	 * @param usertoken
	 * @param userId
	 * @param clientId
	 * @param timeStamp
	 */
	public CollectionCbmIdRequest(Context context, String usertoken,
			String userId, String clientId, long timeStamp) {

		this.userId = userId;
		this.clientId = clientId;
		this.timeStamp = timeStamp;
		// The root is concatenated without a separator, so it must end with a slash for the path
		// to join correctly.
		String context1 = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollectionCBMId",
						userId, timeStamp);
		
		
		request = new HttpServiceCall(context1, context);
		// Only the usertoken header is set; no content-type or accept headers are added here.
		request.addHeader("usertoken", usertoken);
	}

	public SERVICETYPES getServiceType() {

		return SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST;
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
		return true;
	}

	@Override
	public boolean isRequestSuccessful(String data) {
		try {
			JSONObject reponseData = new JSONObject(data);
			String responseCode = reponseData.getString("responseCode");

			if (responseCode.equalsIgnoreCase("200"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void fillData(String data) {

		// Only the id is copied: a missing key leaves it unset, the success flag is never set
		// here, and parse errors are swallowed.
		response = new FetchCollectionCBMIdResponse();

		try {
			JSONObject reponseData = new JSONObject(data);

			if (reponseData.has("assignedkitabooId")) {
				response.setAssignedKitabooId(reponseData
						.getString("assignedkitabooId"));
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void setErrorMessage(String data) {
		response = new FetchCollectionCBMIdResponse();
		// A null data throws NullPointerException here. Each transport name maps to
		// connectionerror 1001, 1002 or 1003, with 1 as the exception code.
		if (data.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields));

		} else if (data.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields));
		} else if (data.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFields));
		} else {
			// Non-JSON text leaves the fresh response with no flag or error, because the
			// constructor throws before setSuccess.
			try {
				JSONObject reponseData = new JSONObject(data);
				response.setSuccess(false);
				response.setErrorMessage(buildException(reponseData));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// A non-JSON response is only logged, and the URL stays unchanged.
			JSONObject responseMsgData = new JSONObject(getRequestInfo().getResponse());
			if (responseMsgData.has("responseMsg")) {
				String dbname = responseMsgData.getString("responseMsg");
				// This changes the static root for every request built afterwards in any class,
				// not just for this one.
				ServiceConstant.SERVICE_SERVER_ROOT = dbname;

				updateRequestUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The format string has to match the constructor's, or a redirected request would hit a
	 * different endpoint than the first one.
	 */
	private void updateRequestUrl() {
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollectionCBMId",
						userId, timeStamp);
		request.setUrl(url);
	}

	private ServiceException buildException(JSONObject reponseData) {
		ServiceException se = null;
		try {
			JSONObject invalidFields = reponseData
					.optJSONObject("invalidFields");
			// A cast failure or a missing "responseCode" lands in the empty catch and returns
			// null.
			HashMap map = (HashMap) ServiceConstant
					.jsontoMap(invalidFields);

			se = new ServiceException(reponseData.getInt("responseCode"),
					reponseData.has("responseMsg") ? reponseData
							.getString("responseMsg") : "",
					getServiceType(), map);
		} catch (Exception e) {
		}

		return se;
	}

}
