/*
 * Posts a settings JSON string to saveUserSettings for the device and reports success with a
 * SaveUserSettingResponse. The audio-mode flag is not sent to the server. It is kept from
 * construction and copied into the response, so the listener gets back the flag the caller passed.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.SaveUserSettingResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the user's settings (json).
 */
public class SaveUserSettingRequest extends ServiceRequest {

	/**
	 * Held only so that parse can copy it into the response; it is not part of the request.
	 */
	private final boolean audioMode;

	public SaveUserSettingRequest(Context context, String deviceId, String userToken, String settings, boolean audioMode) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/saveUserSettings", deviceId), userToken);
		this.audioMode = audioMode;
		// The settings string is sent exactly as given, with no check that it is valid JSON.
		request.setBody("", settings);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVE_USER_SETTING;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		SaveUserSettingResponse response = new SaveUserSettingResponse();
		response.setSuccess(true);
		response.setAudioMode(audioMode);
		return response;
	}
}
