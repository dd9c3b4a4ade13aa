package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.UploadProfilePicResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


/**
 * Class Name   : UploadProfilePicRequest
 * 
 * Description  : Handles the response regarding the UploadProfilePic 
 * 				based on the success and error scenarios. 
 * 
 *
 */
public class UploadProfilePicRequest implements ServiceRequestHandle {
	private HttpServiceCall request;
	private UploadProfilePicResponse response;
	private Context context;

	/**
	 * Creating the request for service. If this request is OK or get error response,
	 * it will store response in "response" object.
	 * 
	 * @param context 		: Current context of application.
	 * @param usertokent		: Token by which we use to get validation from server.
	 * @param userId			: UserId of requesting user.
	 * @param base64string		: Base64 String of profile Picture
	 * @param firstName			: First Name of UserId
	 * @param lastName			: Last Name of UserId
	 */
	public UploadProfilePicRequest(Context context,String usertokent, String userId,String base64string, String firstName, String lastName) {

		this.context = context;
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format(
						"services/api/reader/user/%1$s/ANDROID/uploadProfilePic",
						userId);
		request = new HttpServiceCall(url, this.context);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", usertokent);
		request.setBody("", buildUploadBody(base64string,firstName,lastName));
	}

	/**
	 * this function will build the input parameters required for the 
	 * UploadProfilePic service in JSON Object.
	 * 
	 * @param base64string		: Base64 String of profile Picture
	 * @param firstName			: First Name of UserId
	 * @param lastName			: Last Name of UserId
	 * 
	 * @return 					: InputParams in form of JSON Object 
	 */
	private String buildUploadBody(String base64string, String firstName, String lastName) {

		JSONObject messageBody = new JSONObject();
		JSONObject userDetails = new JSONObject();
		try {
			
			userDetails.put("profilePicData",base64string);
			userDetails.put("firstName",firstName);
			userDetails.put("lastName",lastName);
			
			messageBody.put("user", userDetails);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return messageBody.toString();
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	/**
	 * returns the object of Upload profile pic response based on service response
	 */
	@Override
	public IServiceResponse getData() {

		return response;
	}

	/**
	 * returns the ENUM of Upload profile picture service. 
	 */
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
	}

	/** 
	 * Whenever the request get error, store the error description 
	 * in the response object.
	 */
	@Override
	public void setErrorMessage(String error) {
		response = new UploadProfilePicResponse();

		if (error.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields));

		} else if (error.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields));
		} else if (error.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFields));
		} else {
			try {
				JSONObject reponseData = new JSONObject(error);
				response.setSuccess(false);
				response.setErrorMessage(buildException(reponseData));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
	
	/** 
	 * returns true if the response code is 200.
	 */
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
	public void updateRedirectionUrl() {

	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	/**
	 * it will create the parsed response object which obtain from service. 
	 */
	@Override
	public void fillData(String data) {

		response = new UploadProfilePicResponse();

		try {
			JSONObject reponseData = new JSONObject(data);
			String responseCode = reponseData.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				response.setSuccess(true);
			else
				response.setSuccess(false);
			JSONObject userDetails = reponseData.getJSONObject("user");
			
			response.setProfilePicUrl(userDetails.getString("profilePicURL"));
			
			response.setFirstName(userDetails.getString("firstName"));
			
			response.setLastName(userDetails.getString("lastName"));
		

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private ServiceException buildException(JSONObject reponseData) {
		ServiceException se = null;
		try {
			JSONObject invalidFields = reponseData
					.optJSONObject("invalidFields");
			HashMap map = invalidFields != null ? (HashMap) ServiceConstant
					.jsontoMap(invalidFields) : new HashMap();
			
			se = new ServiceException(reponseData.getInt("responseCode"),
					reponseData.has("responseMsg") ? reponseData
							.getString("responseMsg") : "",
							getServiceType(), map);
		} catch (Exception e) {
		}

		return se;
	}
}
