/*
 * Posts a session-history JSON object, built by the caller, to saveSessionHistory for the given
 * device. ServiceRequest judges success from the answer's responseCode, and the answer JSON is
 * handed on in a JsonServiceResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's recently viewed books (their reading sessions).
 */
public class SaveSessionHistoryRequest extends ServiceRequest {

	public SaveSessionHistoryRequest(Context context, String deviceId, String userToken, JSONObject sessionHistory) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/saveSessionHistory", deviceId), userToken);
		// toString runs here in the constructor, so later changes to the caller's object do not
		// reach the body. A null object throws NullPointerException.
		request.setBody("", sessionHistory.toString());
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVE_SESSION_HISTORY_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
