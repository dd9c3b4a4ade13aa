package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.BookLicenceReleaseResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request to release the device license of a book.
 */
public class ReleaseDeviceRequest implements ServiceRequestHandle
{
	private HttpServiceCall request;
	private String url = null;

	private BookLicenceReleaseResponse response;

	/**
	 * Builds the request that releases the license of the device for a book.
	 */
	public ReleaseDeviceRequest(Context context, String userToken, String bookID, long distributionID, String platform)
	{
		// Any platform other than "ANDROID", in any letter case, is sent as "PC". A null platform
		// throws here.
		if (platform.equalsIgnoreCase("ANDROID"))
			url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", bookID, "ANDROID", distributionID + "");
		else
			url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/releaseDevice", bookID, "PC", distributionID + "");

		request = new HttpServiceCall(url, context);

		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", userToken);
	}

	@Override
	public HttpMethod getNetworkRequest()
	{
		return HttpMethod.GET;
	}

	/**
	 * This method can be used to set the Error Response if any error response
	 * occurs during the operation.
	 */
	@Override
	public void setErrorMessage(String value)
	{
		response = new BookLicenceReleaseResponse();
		// These three fixed strings are transport failures, not server bodies. Each one carries
		// code 1 and a "connectionerror" entry: 1001 for connect timeout, 1002 for socket timeout
		// and 1003 for anything else.
		if (value.equalsIgnoreCase("ConnectTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), hm));
		}
		else if (value.equalsIgnoreCase("SocketTimeoutException"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), hm));

		}
		else if (value.equalsIgnoreCase("Exception"))
		{
			response.setSuccess(false);
			HashMap<String, Integer> hm = new HashMap<String, Integer>();
			hm.put("connectionerror", 1003);
			response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), hm));
		}
		else
		{
			// Any other value is read as a JSON error body. If it is not JSON, the response stays
			// unmarked and carries no error.
			try
			{
				JSONObject jsonObj = new JSONObject(value);

				response.setSuccess(false);
				response.setErrorMessage(parseErrorResponse(jsonObj));

			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns true when the response code is 200, i.e. the request succeeded.
	 */
	@Override
	public boolean isRequestSuccessful(String response)
	{
		try
		{
			JSONObject jsonObj = new JSONObject(response);

			String responseCode = jsonObj.getString("responseCode");

			boolean isSuccess = responseCode.equalsIgnoreCase("200");

			return isSuccess;
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public HttpServiceCall getRequestInfo()
	{
		return request;
	}

	/**
	 * Returns the type of service that the request represent
	 * 
	 * @return type of the service
	 * @see SERVICETYPES
	 */
	public SERVICETYPES getServiceType()
	{
		return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
	}

	/**
	 * Returns the response parsed from the service server.
	 */
	@Override
	public IServiceResponse getData()
	{
		return response;
	}

	/**
	 * Called when response is available from service server
	 */
	@Override
	public void fillData(String value)
	{
		response = new BookLicenceReleaseResponse();

		try
		{
			JSONObject jsonObj = new JSONObject(value);
			// Success only when responseCode equals "200", ignoring case. If the key is missing or
			// the body is not JSON, success is left unset.
			response.setSuccess(jsonObj.getString("responseCode").equalsIgnoreCase("200"));
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Method to create service exception based on errornous json
	 * 
	 * @param jsonObj
	 *           unsuccessful response object
	 * @return created service exception
	 */
	private ServiceException parseErrorResponse(JSONObject jsonObj)
	{

		ServiceException exception = null;
		try
		{

			// A body without "invalidFields" gets an empty field map, so responseCode and
			// responseMsg are still kept.
			JSONObject fieldsObj = jsonObj.optJSONObject("invalidFields");
			HashMap<String, Integer> invalidFields = fieldsObj != null ? ServiceConstant.jsontoMap(fieldsObj) : new HashMap<String, Integer>();
			exception = new ServiceException(jsonObj.getInt("responseCode"), jsonObj.has("responseMsg") ? jsonObj.getString("responseMsg") : "", getServiceType(), invalidFields);

		}
		catch (Exception e)
		{
			// a malformed error response yields no exception
		}
		return exception;
	}

	@Override
	public void updateRedirectionUrl()
	{
	}

	@Override
	public boolean canRedirect()
	{
		return false;
	}

}
