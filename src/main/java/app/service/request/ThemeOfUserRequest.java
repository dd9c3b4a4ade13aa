/*
 * Fetches, with a GET, the reader theme from fetchUserTheme for the device, sending the user token
 * as a header. The answer JSON is passed on as a JsonServiceResponse for the caller to read.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the reader theme chosen for the user.
 */
public class ThemeOfUserRequest extends ServiceRequest {

	public ThemeOfUserRequest(Context context, String userToken, String deviceId) {
		// The arguments come as token, then device id, which is the reverse of most of the other
		// requests here.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchUserTheme", deviceId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_USER_THEME_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
