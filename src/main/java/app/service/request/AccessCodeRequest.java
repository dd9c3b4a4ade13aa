/*
 * Builds the redeem call with every value in the URL, and reads only the timeStamp from the answer
 * into an AccessCodeServiceResponse that is marked successful.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.AccessCodeServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Redeems an access code for the user.
 */
public class AccessCodeRequest extends ServiceRequest {

	public AccessCodeRequest(Context context, String deviceId, String clientId, String accessCode, String userToken) {
		// Unlike most requests here, the path segment is the deviceId passed in, not
		// UserIdProvider.getUserId. Only the access code passes through UserIdProvider.encode; the
		// client id goes in as given.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/redeemAccessCode?clientID=%2$s&accessCode=%3$s", deviceId, clientId,
				UserIdProvider.encode(accessCode)), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ACCESSCODEREQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		AccessCodeServiceResponse response = new AccessCodeServiceResponse();
		response.setSuccess(true);
		// optString gives "" when the answer has no timeStamp, so parsing never fails on this
		// field.
		response.setTimeStamp(json.optString("timeStamp"));
		return response;
	}
}
