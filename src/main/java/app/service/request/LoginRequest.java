package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.LoginResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * LoginRequest.java
 * <p>
 * Service name: Login service
 * <p>
 * Its a Request for Authenticating user.
 */
public class LoginRequest implements ServiceRequestHandle
{
	private LoginResponse loginResponse;

	private HttpServiceCall request;

	private String userName;

	private String clientId;

	private String userId;

	public LoginRequest(Context pContext, String pUserName, String pPassword, String pUserID, String pClientId)
	{
		userName = pUserName;
		clientId = pClientId;
		userId = pUserID;

		String url;
		if (TextUtils.isEmpty(clientId))
		{
			url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
					"services/api/reader/user/%1$s/ANDROID/authenticateUser", pUserID);
		}
		else
		{
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", pUserID,
							pClientId);
		}
		request = new HttpServiceCall(url, pContext);
		String strJson = "";
		try
		{
			strJson = buildLoginBody(pUserName, pPassword);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		request.setBody("", strJson);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
	}

	/**
	 * building json string for request of body...give string as output.
	 */

	private String buildLoginBody(String pUserName, String pPass) throws JSONException
	{
		JSONObject jBookList = new JSONObject();
		JSONObject forBooklist = new JSONObject();
		forBooklist.put("userName", pUserName);
		forBooklist.put("password", pPass);
		jBookList.put("user", forBooklist);

		return jBookList.toString();
	}

	/**
	 * this method is for update request url
	 */

	private void reloadUrl()
	{
		String url;
		if (TextUtils.isEmpty(clientId))
		{
			url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
					"services/api/reader/user/%1$s/ANDROID/authenticateUser", userId);
		}
		else
		{
			url = ServiceConstant.SERVICE_SERVER_ROOT
					+ String.format("services/api/reader/user/%1$s/ANDROID/authenticateUser?clientID=%2$s", userId,
							clientId);
		}
		request.setUrl(url);
	}

	/**
	 * Takes the server root from the response message, if any, and updates the request url with it.
	 */
	@Override
	public void updateRedirectionUrl()
	{
		try
		{
			JSONObject json = new JSONObject(getRequestInfo().getResponse());
			if (json.has("responseMsg"))
			{
				ServiceConstant.SERVICE_SERVER_ROOT = json.getString("responseMsg");
				reloadUrl();
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * this methode is for checking that request is successful or not... return true if request has no error.
	 */
	@Override
	public boolean isRequestSuccessful(String pResponseMsg)
	{
		try
		{
			JSONObject json = new JSONObject(pResponseMsg);
			if (json.getString("responseCode").equalsIgnoreCase("200"))
			{

				return true;
			}
			else
				return false;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return false;
		}

	}

	/**
	 * request can redirect or not..always true for this request.
	 */
	@Override
	public boolean canRedirect()
	{
		return true;
	}

	/**
	 * this method is for return service request object
	 */
	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * this method return servicetype for define type of request like authenticate user
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.LOGINREQUEST;
	}

	/**
	 * this methode is for return login response object
	 */
	@Override
	public IServiceResponse getData()
	{
		return loginResponse;
	}

	/**
	 * this methode is for return httpmethode
	 */
	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.POST;
	}

	/**
	 * this methos is for extracting data from response string and putup in login response object with setting succes..userid.., firstname
	 * lastname emailid clientauthtoken Userroles
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fillData(String pResponseMsg)
	{
		loginResponse = new LoginResponse();
		try
		{
			JSONObject json = new JSONObject(pResponseMsg);
			loginResponse.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
			JSONObject json2 = json.getJSONObject("user");
			loginResponse.setUserid(json2.getInt("id"));
			loginResponse.setUserName(userName);
			if (json2.has("profilePicURL"))
			{
				loginResponse.setProfilePicUrl(json2.getString("profilePicURL"));
			}
			loginResponse.setFirstName(json2.getString("firstName"));
			if (json2.has("lastName"))
			{
				loginResponse.setLastName(json2.getString("lastName"));
			}
			else
			{
				loginResponse.setLastName("");
			}
			loginResponse.setEmailID(userName);
			if (json.has("clientAuthToken"))
			{
				loginResponse.setClientAuthToken(json.getString("clientAuthToken"));
			}

			JSONArray roleArr = json2.getJSONArray("roles");
			for (int index = 0; index < roleArr.length(); index++)
			{
				JSONObject roles = roleArr.getJSONObject(index);
				loginResponse.setRoleID(roles.getString("id"));
				loginResponse.setRoleName(roles.getString("name"));
				if (roles.has("desc"))
				{
					loginResponse.setRoleDescription(roles.getString("desc"));
				}
			}
			loginResponse.setClientID(json.getString("clientID"));
			loginResponse.setUserToken(json.getString("userToken"));

		}
		catch (Exception e)
		{
		}
	}

	/**
	 * this methode handle error and set error code and error msg
	 */
	@Override
	public void setErrorMessage(String pErrorString)
	{
		loginResponse = new LoginResponse();
		if (pErrorString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			loginResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			ServiceException se = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields);

			loginResponse.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("SocketTimeoutException"))
		{
			loginResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			ServiceException se = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields);

			loginResponse.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("Exception"))
		{
			loginResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			ServiceException se = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);

			loginResponse.setErrorMessage(se);
		}
		else
		{
			try
			{
				JSONObject json = new JSONObject(pErrorString);
				loginResponse.setSuccess(false);
				ServiceException actualError = buildServiceException(json);
				loginResponse.setErrorMessage(actualError);
			}
			catch (Exception e)
			{

			}

		}

	}

	/**
	 * building service exception with error code and message from JSon object
	 */
	private ServiceException buildServiceException(JSONObject pJasonStr)
	{
		ServiceException se = null;
		try
		{
			JSONObject json1 = pJasonStr.optJSONObject("invalidFields");
			HashMap<String, Integer> fields = (HashMap<String, Integer>) ServiceConstant.jsontoMap(json1);
			se = new ServiceException(pJasonStr.getInt("responseCode"),
					pJasonStr.has("responseMsg") ? pJasonStr.getString("responseMsg") : "", getServiceType(), fields);
		}
		catch (Exception ex)
		{

		}
		return se;
	}

}
