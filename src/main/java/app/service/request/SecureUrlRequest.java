/*
 * Asks fetchSecureUrl for the secured form of a link. buildBody turns the link's name/value pairs
 * into a flat JSON body, and parse takes the answer's secUrl string as the URL of a
 * FetchClientSecureUrlResponse. buildBody is package-visible, so VimeoUrlRequest builds its body
 * the same way.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.FetchClientSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the secure url of a link, from its parameters.
 */
public class SecureUrlRequest extends ServiceRequest {

	public SecureUrlRequest(Context context, String deviceId, String userToken, ArrayList<NameValuePair> pairs) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchSecureUrl", deviceId), userToken);
		request.setBody("", buildBody(pairs));
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SECURE_URL_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		FetchClientSecureUrlResponse response = new FetchClientSecureUrlResponse();
		response.setSuccess(true);
		// getString throws when secUrl is missing, and ServiceRequest.fillData then catches the
		// exception and stores no new response.
		response.setURL(json.getString("secUrl"));
		return response;
	}

	/**
	 * Each pair becomes one key, and a repeated name keeps its last value: (a,1) then (a,2) gives
	 * {"a":"2"}. If put throws, the exception is only logged, and the pairs added before the
	 * failure are still sent.
	 */
	static String buildBody(ArrayList<NameValuePair> pairs) {
		JSONObject body = new JSONObject();
		try {
			for (NameValuePair pair : pairs) {
				body.put(pair.getName(), pair.getValue());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
