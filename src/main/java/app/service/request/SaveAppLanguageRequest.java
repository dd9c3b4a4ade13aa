/*
 * Posts the chosen language to saveAppLanguage for the given device. The body is a one-field JSON
 * object built by hand. Any successful answer becomes a SaveAppLanguageResponse marked as success,
 * and the returned JSON is never read.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.SaveAppLanguageResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the language the user chose for the app.
 */
public class SaveAppLanguageRequest extends ServiceRequest {

	public SaveAppLanguageRequest(Context context, String deviceId, String userToken, String language) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/saveAppLanguage", deviceId), userToken);
		// JSONObject.quote escapes the value and wraps it in quotes, so en-US is sent as
		// {"language":"en-US"}.
		request.setBody("", "{\"language\":" + JSONObject.quote(language) + "}");
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.APP_LANGUAGE_SAVE;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		SaveAppLanguageResponse response = new SaveAppLanguageResponse();
		response.setSuccess(true);
		return response;
	}
}
