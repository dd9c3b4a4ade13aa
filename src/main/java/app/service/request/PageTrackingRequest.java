/*
 * Sends a POST that saves reading-tracking data for a user and turns the server's reply into a
 * response tagged with a book id. The constructor builds the url from the user id and attaches the
 * caller's JSON body with token and JSON headers. fillData and setErrorMessage each create a fresh
 * response stamped with the book id, so getData shows which book the outcome belongs to.
 * Redirection is disabled, and updateRedirectionUrl does nothing.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.PageTrackingServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its a Request for Tracking page
 */
public class PageTrackingRequest implements ServiceRequestHandle
{

	private HttpServiceCall request;

	/**
	 * Null until fillData or setErrorMessage runs.
	 */
	private PageTrackingServiceResponse response;

	/**
	 * Not sent in the url; only copied into every response this request creates, whether success
	 * or error.
	 */
	private long bookId;

	public PageTrackingRequest(Context pContext, long pBookId, String pAuthorization,
			String pUserId, String pRequestBody)
	{
		bookId = pBookId;
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/analytics/%1$s/ANDROID/saveTrackingData", pUserId);
		request = new HttpServiceCall(url, pContext);

		// With a null or empty body, neither the body nor any of the three headers is set, so the
		// call carries no user token.
		if (pRequestBody != null && pRequestBody.length() > 0)
		{
			request.setBody("", pRequestBody);
			request.addHeader("usertoken", pAuthorization);
			request.addHeader("Content-Type", "application/json");
			request.addHeader("Accept", "application/json");
		}
	}

	/**
	 * Return HTTP service Method.
	 */
	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.POST;
	}

	/**
	 * this method is for handle error by generating exception message and error code
	 */
	@Override
	public void setErrorMessage(String pErrorString)
	{
		response = new PageTrackingServiceResponse();
		// Set before the branches, so even error text that cannot be parsed yields a response
		// carrying the book id.
		response.setBookID(bookId);
		// The three fixed failure names map to connectionerror codes 1001, 1002 and 1003; any
		// other text is parsed as a JSON error reply.
		if (pErrorString.equalsIgnoreCase("ConnectTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);
			ServiceException se = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields);

			response.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("SocketTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);
			ServiceException se = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields);

			response.setErrorMessage(se);
		}
		else if (pErrorString.equalsIgnoreCase("Exception"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);
			ServiceException se = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), invalidFields);

			response.setErrorMessage(se);
		}
		else
		{
			try
			{
				// Error text that is not JSON is swallowed, leaving success at the response's
				// default.
				JSONObject json = new JSONObject(pErrorString);
				response.setSuccess(false);
				ServiceException actualError = buildServiceException(json);
				response.setErrorMessage(actualError);
			}
			catch (Exception e)
			{

			}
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
			// Only code 200 counts; a reply that is not JSON, or has no responseCode, counts as
			// failed.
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
		return SERVICETYPES.PAGETRACKINGREQUEST;
	}

	/**
	 * Return service response object.
	 */
	@Override
	public IServiceResponse getData()
	{
		return response;
	}

	/**
	 * this method sets the book id and the success flag from the response
	 */
	@Override
	public void fillData(String pResponseMsg)
	{
		response = new PageTrackingServiceResponse();
		// Set before parsing, so a reply that fails to parse still reports the book id.
		response.setBookID(bookId);
		try
		{
			JSONObject json = new JSONObject(pResponseMsg);
			response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));

		}
		catch (Exception e)
		{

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
			// When invalidFields is absent, null is passed on to jsontoMap.
			HashMap<String, Integer> fields = (HashMap<String, Integer>) ServiceConstant.jsontoMap(json1);
			// A missing responseCode throws, is caught, and leaves the returned exception null.
			se = new ServiceException(pJasonStr.getInt("responseCode"),
					pJasonStr.has("responseMsg") ? pJasonStr.getString("responseMsg") : "", getServiceType(), fields);
		}
		catch (Exception ex)
		{

		}
		return se;
	}

	/**
	 * Returns false; updateRedirectionUrl below leaves the url unchanged.
	 */
	@Override
	public boolean canRedirect()
	{
		return false;
	}

	/**
	 * Empty, so the url built in the constructor is never rewritten.
	 */
	@Override
	public void updateRedirectionUrl()
	{

	}
}
