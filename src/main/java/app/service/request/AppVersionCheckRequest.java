/*
 * Builds and interprets a GET request that asks the server whether this Android app version is
 * current for a given user and client. The constructor builds the url from the shared server root
 * and sets JSON and app-version headers. A caller can test a reply with isRequestSuccessful and
 * store it through fillData or setErrorMessage; getData then returns that response. On redirect,
 * updateRedirectionUrl rewrites the shared server root and rebuilds the url from the stored user
 * and client ids.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ApplicationUpdateResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its a Request for checking application version.
 */
public class AppVersionCheckRequest implements ServiceRequestHandle
{

	/**
	 * The call's url is replaced in place on redirect, so this same object is always the one
	 * returned by getRequestInfo.
	 */
	private HttpServiceCall request;

	/**
	 * Null until fillData or setErrorMessage runs; each of those creates a fresh object, so
	 * getData returns only the latest outcome.
	 */
	private ApplicationUpdateResponce appUpdateResponse;

	/**
	 * Kept with userId so reloadUrl can rebuild the same path after the server root changes.
	 */
	private String clientId;

	private String userId;

	public AppVersionCheckRequest(Context context, String userId, String clientId)
	{
		this.clientId = clientId;
		this.userId = userId;
		// Both ids go into the url unencoded, e.g. user 42 and client 7 give the root followed by
		// "services/api/reader/user/42/ANDROID/checkAppVersion?clientID=7".
		String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
				"services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s", userId, clientId);

		request = new HttpServiceCall(url, context);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		// The app version from the shared SDK model travels in a header rather than the url, so
		// reloadUrl does not need to rebuild it.
		request.addHeader("app-version", KitabooSDKModel.getInstance()
				.getAppVr());
	}

	/**
	 * Rebuilds the request url from the current server root.
	 */
	private void reloadUrl()
	{
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/user/%1$s/ANDROID/checkAppVersion?clientID=%2$s", userId,
						clientId);
		// Only the url changes; headers set in the constructor stay on the same call object.
		request.setUrl(url);
	}

	/**
	 * Return HTTP service Method.
	 */
	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.GET;
	}

	/**
	 * Takes the server root from the response message, if any, and updates the request url with it.
	 */
	@Override
	public void updateRedirectionUrl()
	{
		try
		{
			// The previous reply's body carries the new server root in its responseMsg field.
			JSONObject json = new JSONObject(getRequestInfo().getResponse());
			if (json.has("responseMsg"))
			{
				// SERVICE_SERVER_ROOT is static, so this change also affects every request built
				// from the root afterwards; it must be written before reloadUrl, which reads it.
				ServiceConstant.SERVICE_SERVER_ROOT = json.getString("responseMsg");
				reloadUrl();
			}
		}
		catch (JSONException e)
		{
			// A reply that is not JSON leaves both the root and the url unchanged.
			e.printStackTrace();
		}
	}

	/**
	 * this methode is for checking that request is successful or not... return true if request has no error.
	 */
	@Override
	public boolean isRequestSuccessful(String pResponseMsg)
	{
		if (pResponseMsg != null)
		{
			try
			{
				JSONObject json = new JSONObject(pResponseMsg);
				// Codes 200, 202 and 426 all pass here, but fillData marks only 200 as success; a
				// 426 reply passes this check and then yields success false with response code
				// 426.
				if (json.getString("responseCode").equalsIgnoreCase("200"))
				{
					return true;
				}
				else if (json.getString("responseCode").equalsIgnoreCase("202"))
					return true;
				else if (json.getString("responseCode").equalsIgnoreCase("426"))
					return true;
				else
					return false;
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// A reply that is not JSON, or has no responseCode, counts as failed.
				return false;
			}
		}
		else
		{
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
	 * Return HTTP service call object
	 */
	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * Return service type
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.APPLICATIONUPDATE;
	}

	/**
	 * Return service response object.
	 */
	@Override
	public IServiceResponse getData()
	{
		return appUpdateResponse;
	}

	/**
	 * this method reads success and response code from the response into the response object
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void fillData(String response)
	{
		appUpdateResponse = new ApplicationUpdateResponce();
		try
		{
			JSONObject obj = new JSONObject(response);
			// responseCode is read as a string here and as an int on the next line; org.json
			// converts between the two, so either form in the reply works.
			appUpdateResponse.setSuccess(obj.getString("responseCode").equalsIgnoreCase("200"));
			appUpdateResponse.setResponseCode(obj.getInt("responseCode"));
		}
		catch (Exception e)
		{
		}

	}

	/**
	 * this method is for handle error by generating exception message and error code
	 */
	@Override
	public void setErrorMessage(String pErrorString)
	{
		appUpdateResponse = new ApplicationUpdateResponce();
		// The three fixed names stand for transport failures and map to connectionerror codes
		// 1001, 1002 and 1003; any other text is parsed as a JSON error reply. pErrorString must
		// not be null, because equalsIgnoreCase is called on it.
		if (pErrorString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			appUpdateResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			ServiceException se = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields);

			appUpdateResponse.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("SocketTimeoutException"))
		{
			appUpdateResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			ServiceException se = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields);

			appUpdateResponse.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("Exception"))
		{
			appUpdateResponse.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			ServiceException se = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);

			appUpdateResponse.setErrorMessage(se);
		}
		else
		{
			try
			{
				// If the text is not JSON, the exception is swallowed and the response keeps only
				// its default values.
				JSONObject json = new JSONObject(pErrorString);
				appUpdateResponse.setSuccess(false);
				ServiceException actualError = buildServiceException(json);
				appUpdateResponse.setErrorMessage(actualError);
			}
			catch (Exception e)
			{

			}

		}

	}

	/**
	 * building service exception with error and code error..
	 */
	private ServiceException buildServiceException(JSONObject errorJson)
	{
		ServiceException se = null;
		try
		{
			JSONObject fieldsJson = errorJson.optJSONObject("invalidFields");
			// A missing invalidFields object gives an empty map instead of null.
			HashMap<String, Integer> fields = fieldsJson != null
					? ServiceConstant.jsontoMap(fieldsJson) : new HashMap<String, Integer>();
			// A missing responseMsg becomes an empty message, but a missing or non-numeric
			// responseCode throws, is caught below, and leaves the result null.
			se = new ServiceException(errorJson.getInt("responseCode"),
					errorJson.has("responseMsg") ? errorJson.getString("responseMsg") : "", getServiceType(), fields);
		}
		catch (Exception ex)
		{

		}
		return se;
	}
}
