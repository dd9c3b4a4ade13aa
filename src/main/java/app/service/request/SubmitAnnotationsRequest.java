/*
 * Calls the submitAnnotations endpoint for one book of the user from UserIdProvider, sending the
 * token header, and records only whether the reply's responseCode was 200. The call is declared as
 * a GET and no body is attached. fillData and setErrorMessage each replace the response object
 * that getData returns. When a reply or error message is not JSON, both methods print the
 * exception.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.SubmitAnnotationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.user.UserIdProvider;

public class SubmitAnnotationsRequest implements ServiceRequestHandle {
	private HttpServiceCall request;
	private SubmitAnnotationResponse response;

	public SubmitAnnotationsRequest(Context context, long bookId,
			String usertoken) {
		// With book 42 the path is ".../collab/<userId>/ANDROID/42/submitAnnotations"; the user id
		// is looked up through UserIdProvider at construction time.
		String server_url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/submitAnnotations", UserIdProvider.getUserId(context),
						bookId);
		request = new HttpServiceCall(server_url, context);
		request.addHeader("usertoken", usertoken);
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	@Override
	public void setErrorMessage(String msg) {
		response = new SubmitAnnotationResponse();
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
				e.printStackTrace();
			}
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

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVETSTUDENTANNOTATIONS;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void fillData(String resp) {
		response = new SubmitAnnotationResponse();
		try {

			JSONObject json = new JSONObject(resp);
			String status = json.getString("responseCode");
			response.setSuccess(status.equalsIgnoreCase("200"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void updateRedirectionUrl() {

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	/**
	 * A missing responseCode, or any exception from jsontoMap, makes this method return null, so
	 * setErrorMessage may store a null error.
	 */
	private ServiceException buildServiceException(JSONObject json) {
		try {
			JSONObject errorfields = json.optJSONObject("invalidFields");
			@SuppressWarnings({"unchecked", "rawtypes"})
			HashMap errorCodeMap = (HashMap) ServiceConstant
					.jsontoMap(errorfields);
			String errormsg = "";
			if(json.has("responseMsg")){
				errormsg = json.getString("responseMsg");
			}
			
			ServiceException serviceException = new ServiceException(
					json.getInt("responseCode"), errormsg, getServiceType(),
					errorCodeMap);
			return serviceException;
		} catch (Exception e) {
			return null;
		}
	}
}
