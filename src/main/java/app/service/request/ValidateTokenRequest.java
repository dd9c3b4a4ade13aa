/*
 * Sends the token as the usertoken header of a GET to validateUserToken for the device. On
 * success, UserVOParser reads the returned user into a ValidateUserTokenResponse. A missing user
 * object makes parse throw, so fillData stores no response.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.ValidateUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks a user token (from a web sign-in) and reads the user it belongs to.
 */
public class ValidateTokenRequest extends ServiceRequest {

	public ValidateTokenRequest(Context context, String deviceId, String userToken) {
		// Same endpoint as WebViewUserTokenRequest, but with no query values.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken", deviceId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.VALID_USER_TOKEN;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ValidateUserTokenResponse response = new ValidateUserTokenResponse();
		response.setSuccess(true);
		response.setUserVO(UserVOParser.parse(json));
		return response;
	}
}
