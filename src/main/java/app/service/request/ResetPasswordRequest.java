/*
 * Requests a password reset by POSTing {"user":{"userName":...}} as JSON, with JSON content and
 * accept headers. The URL path embeds the constructor's second argument, and the third argument
 * goes into the body. isRequestSuccessful and fillData both treat responseCode "200" as success.
 * setErrorMessage maps transport error tags or server error JSON onto a failed
 * ResetPasswordServiceResponse. Redirection is allowed: updateRedirectionUrl takes a new base URL
 * from responseMsg in the last response and appends the same path.
 */
package app.service.request;

import android.content.Context;


import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ResetPasswordServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class will request a password reset for a user.
 */
public class ResetPasswordRequest implements ServiceRequestHandle {

	private HttpServiceCall request;
	private ResetPasswordServiceResponse response;
	/**
	 * Holds the path segment so updateRedirectionUrl can rebuild the identical path on a new base
	 * URL.
	 */
	private String userName;
	public ResetPasswordRequest(Context ctx, String aUserToken, String aUsername) 
	{
		// The token argument, not aUsername, fills the path segment; aUsername goes into the body.
		userName = aUserToken;
		// For example, a token "abc" gives
		// ".../services/api/reader/user/abc/ANDROID/resetPassword".
		String strUrlPointer = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userName);
		request = new HttpServiceCall(strUrlPointer,ctx);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.setBody("", buildBody(aUsername));
	}
	
	/**
	 * This method will generate the body for the reset password service.
	 * @return Body as JSONObject type String.
	 * 
	 * <br/>
	 * Json Structure
	 * <br>
	 * {
  	 *	  user:{
     *   	userName:"..."
	*		}
	*	}
	 * 
	 */
	private String buildBody(String aUserName) {
		// org.json drops a key whose value is null, so a null aUserName gives an inner object with
		// no userName. Exceptions are swallowed and whatever was built so far is returned.
		JSONObject jobject = new JSONObject();
		JSONObject wrapper = new JSONObject();
		try {
			jobject.put("userName", aUserName);
			wrapper.put("user", jobject);
		} catch (Exception e) {}
		return wrapper.toString();
	}

	@Override
	public boolean isRequestSuccessful(String requestData) {
		// The initial true is always replaced, either by the code comparison or by false on a
		// parse error.
		boolean isSuccess=true;
		try {
			JSONObject serverText = new JSONObject( requestData );
			isSuccess =  serverText.getString("responseCode").equalsIgnoreCase("200")?true:false;
		} catch (JSONException e) {isSuccess= false;
		}
		 return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.RESET_PASSWORD_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			// Needs a stored response from the last call. If it is non-JSON, the stack trace is
			// printed and the URL is left unchanged.
			JSONObject serverResonseJson = new JSONObject(this.getRequestInfo().getResponse()) ;
			if(serverResonseJson.has("responseMsg")){
				String serverUrl = serverResonseJson.getString("responseMsg");
				// The path is appended directly with no separator, so responseMsg must end where
				// the path begins.
				request.setUrl( serverUrl + String.format("services/api/reader/user/%1$s/ANDROID/resetPassword", userName));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void fillData(String requestTag) {
		JSONObject serverTextJson;
		// Each call creates a fresh response, discarding any error set earlier by setErrorMessage.
		response = new ResetPasswordServiceResponse();
		try {
			try {
				serverTextJson = new JSONObject( requestTag );
				response.setSuccess(serverTextJson.getString("responseCode").equalsIgnoreCase("200")?true:false);
			} catch (JSONException e) {
				response.setSuccess(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public void setErrorMessage(String requestTag) {
		JSONObject serverTextJson;
		response = new ResetPasswordServiceResponse();
		// requestTag must not be null. The three transport tags become codes 1001, 1002 and 1003
		// under "connectionerror".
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
						// Any other tag is read as server error JSON. If it is not JSON, the
						// response is marked failed with no error attached.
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
			// invalidFields is optional via optJSONObject, but responseCode is required. Any
			// exception returns null instead of an exception object.
			invalidFieldList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(errorResponseJson.optJSONObject("invalidFields"));
			serviceException = new ServiceException(errorResponseJson.getInt("responseCode"), errorResponseJson.has("responseMsg")?errorResponseJson.getString("responseMsg"):"", getServiceType(), (HashMap)invalidFieldList);

		} 
		catch (Exception e) {serviceException=null;
		}
		return serviceException;
	}
}
