/*
 * Exchanges an authorization code for a signed-in user. It posts a URL that carries the code and
 * the redirect address, passes null as the user token, and reads the user from the answer with
 * UserVOParser.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.GreenlandMobileSessionResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens a mobile session with the authorization code a web sign-in handed back.
 */
public class GreenlandMobileSessionRequest extends ServiceRequest {

	public GreenlandMobileSessionRequest(Context context, String deviceId, String clientId, String code, String redirectUri) {
		// code and redirectUri pass through UserIdProvider.encode before they go into the query,
		// while the client id goes in as given. No body is set for this post.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/mobileSession?clientID=%2$s&code=%3$s&redirect_uri=%4$s", deviceId, clientId,
				UserIdProvider.encode(code), UserIdProvider.encode(redirectUri)), null);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.GREENLAND_MOBIL_SESSION_USER_LOGIN;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		GreenlandMobileSessionResponse response = new GreenlandMobileSessionResponse();
		response.setSuccess(true);
		// UserVOParser reads the whole answer, and RegistrationRequest uses the same parser.
		response.setUserVO(UserVOParser.parse(json));
		return response;
	}
}
