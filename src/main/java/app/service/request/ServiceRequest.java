/*
 * Base of the reader service requests. The constructor creates the HttpServiceCall with JSON
 * headers and the optional user token, and subclasses supply the service type, the parse step and,
 * for posts, the method and body. isRequestSuccessful classifies an answer. fillData then stores a
 * parsed response, or setErrorMessage stores a ServiceException, and getData returns whichever of
 * the two applies.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the reader service requests share: a json answer whose responseCode 200 means success,
 * the "usertoken" header, and the error a failed request ends in (as the other requests map it).
 */
public abstract class ServiceRequest implements ServiceRequestHandle {

	protected final Context context;
	/**
	 * Created in this constructor, before any subclass constructor runs, so subclasses can set the
	 * body on it right away.
	 */
	protected final HttpServiceCall request;
	/**
	 * Set by fillData and cleared by setErrorMessage.
	 */
	private IServiceResponse response;
	/**
	 * Set only by setErrorMessage, which may also set it to null; fillData never clears it.
	 */
	private ServiceException error;

	protected ServiceRequest(Context context, String url, String userToken) {
		this.context = context;
		request = new HttpServiceCall(url, context);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		// Requests without a user, such as VimeoUrlRequest, pass null and send no usertoken
		// header.
		if (userToken != null) {
			request.addHeader("usertoken", userToken);
		}
	}

	public abstract SERVICETYPES getServiceType();

	/** Reads the successful answer into the response the listener gets. */
	protected abstract IServiceResponse parse(JSONObject json) throws JSONException;

	@Override
	public HttpMethod getNetworkRequest() {
		// Default method; the requests that send a body override it with POST.
		return HttpMethod.GET;
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public void updateRedirectionUrl() {
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	@Override
	public boolean isRequestSuccessful(String message) {
		try {
			// The comparison ignores case. An answer that is not JSON or has no responseCode
			// counts as a failure.
			return new JSONObject(message).getString("responseCode").equalsIgnoreCase("200");
		} catch (JSONException e) {
			return false;
		}
	}

	@Override
	public void fillData(String data) {
		try {
			// A parse failure is only logged. The response keeps its earlier value, which is null
			// unless an earlier fillData succeeded.
			response = parse(new JSONObject(data));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setErrorMessage(String message) {
		// Clearing the response makes getData return the error rather than an earlier success.
		response = null;
		HashMap<String, Integer> fields = new HashMap<String, Integer>();
		// These three fixed messages each give code 1, with connectionerror 1001, 1002 or 1003 in
		// the fields. Any other message is read as the server's JSON error.
		if (message.equalsIgnoreCase("ConnectTimeoutException")) {
			fields.put("connectionerror", 1001);
			error = new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), fields);
		} else if (message.equalsIgnoreCase("SocketTimeoutException")) {
			fields.put("connectionerror", 1002);
			error = new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), fields);
		} else if (message.equalsIgnoreCase("Exception")) {
			fields.put("connectionerror", 1003);
			error = new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), fields);
		} else {
			// For example, {"responseCode":401,"responseMsg":"x"} gives a ServiceException with
			// code 401 and message x. A message that is not JSON leaves error null.
			try {
				JSONObject json = new JSONObject(message);
				error = new ServiceException(json.getInt("responseCode"), json.optString("responseMsg"), getServiceType(),
						ServiceConstant.jsontoMap(json.optJSONObject("invalidFields")));
			} catch (JSONException e) {
				error = null;
			}
		}
	}

	@Override
	public IServiceResponse getData() {
		// With a response, or with neither field set, the response is returned, possibly null.
		// Only an error with no response yields the failure object below.
		if (response != null || error == null) {
			return response;
		}
		// Its isSuccess is always false, and it reads the error field when asked rather than
		// copying it now.
		return new IServiceResponse() {
			public SERVICETYPES getResponseRequestType() {
				return getServiceType();
			}

			public boolean isSuccess() {
				return false;
			}

			public ServiceException getErrorMessage() {
				return error;
			}
		};
	}
}
