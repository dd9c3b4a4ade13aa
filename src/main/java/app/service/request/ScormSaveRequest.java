/*
 * Sends one SCORM record for a book to the server as a JSON POST and keeps only whether the reply
 * had responseCode 200. The constructor builds the URL from the record's device and book ids, sets
 * the body from buildRequestBody and then adds the JSON and token headers. If building the body
 * throws, the exception is logged and none of the headers after it are added. fillData and
 * setErrorMessage each replace the response object that getData returns.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScormSaveRequest implements ServiceRequestHandle {
	private HttpServiceCall request = null;
	private ScormActivityResponce response;

	
	public ScormSaveRequest(String mToken,
			Context context, ScormVO obj) {
		
		obj.getmSCO_ID();
		obj.getmCMICORE();
		obj.getmCLASS_ID();
		obj.getmBOOK_ID();
		obj.getmDEVICE_ID();
		obj.getmDEVICE_TYPE();
		obj.ismIsSync();

		// With device "dev9" and book 12 the path is
		// ".../user/dev9/ANDROID/12/saveScormDataForBook"; the platform segment is always
		// "ANDROID".
		String server_url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/%2$s/%3$s/saveScormDataForBook",
						obj.getmDEVICE_ID(), "ANDROID", obj.getmBOOK_ID());

		request = new HttpServiceCall(server_url, context);
		try {
			// The body goes in before the headers within the same try block, so a failure here
			// skips the Content-Type, Accept and usertoken headers.
			request.setBody("", buildRequestBody(obj));
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Accept", "application/json");
			request.addHeader("usertoken", mToken);

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Wraps the single record in a one-element array, giving
	 * {"scormDataList":[{"cmi.core":…,"scoId":"5","classID":…,"pageID":…,"activityName":…}]}.
	 * Android's JSONObject.put removes a key whose value is null, so a null field is left out
	 * rather than sent as null.
	 */
	private String buildRequestBody(ScormVO obj) throws JSONException {

		JSONObject jsonObject = new JSONObject();

		JSONArray dataArray = new JSONArray();
		JSONObject dataObject = new JSONObject();
		JSONArray questionArray = new JSONArray();
		
		obj.ismIsSync();
		
		dataObject.put("cmi.core", obj.getmCMICORE());
		// Concatenating with "" sends scoId as a JSON string whatever its numeric type, e.g. 5
		// becomes "5".
		dataObject.put("scoId", obj.getmSCO_ID()+"");
		dataObject.put("classID", obj.getmCLASS_ID());
		dataObject.put("pageID", obj.getmPageID());
		dataObject.put("activityName", obj.getmActivityName());
		dataArray.put(dataObject);
		
			
		jsonObject.put("scormDataList", dataArray);
		
		return jsonObject.toString();
	}

	@Override
	public void setErrorMessage(String msg) {
		response = new ScormActivityResponce();
		if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1001);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION",getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1002);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		}else if (msg.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1003);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION",getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else {
			JSONObject json;
			try {

				json = new JSONObject(msg);
				response.setSuccess(false);
				ServiceException serviceException = buildServiceException(json);

				response.setErrorMessage(serviceException);

			} catch (Exception e) {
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
		return SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	public void fillData(String resp) {
		response = new ScormActivityResponce();
		try {

			JSONObject json = new JSONObject(resp);
			String status = json.getString("responseCode");
			response.setSuccess(status.equalsIgnoreCase("200"));

		} catch (Exception e) {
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
	 * Returns null on any failure, including a missing responseCode or a failure in jsontoMap, so
	 * the stored error can be null.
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
