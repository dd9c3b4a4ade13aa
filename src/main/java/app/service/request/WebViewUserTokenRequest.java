/*
 * Validates a token handed back by a web sign-in with a GET to validateUserToken. The request also
 * carries the user id, status and bookshelf version as query values. UserVOParser reads the
 * returned user into a WebViewUserTokenResponse, and the request reports as LOGINFROMWEBVIEW
 * rather than VALID_USER_TOKEN.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.WebViewUserTokenResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with the user token a web sign-in page handed back.
 */
public class WebViewUserTokenRequest extends ServiceRequest {

	public WebViewUserTokenRequest(Context context, String deviceId, String userToken, String userId, String status, String bookshelfVersion) {
		// For example, user 12, status ok and version 3 give
		// ...validateUserToken?userID=12&status=ok&bookshelfVersion=3.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/validateUserToken?userID=%2$s&status=%3$s&bookshelfVersion=%4$s", deviceId, userId, status,
				bookshelfVersion), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.LOGINFROMWEBVIEW;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		WebViewUserTokenResponse response = new WebViewUserTokenResponse();
		response.setSuccess(true);
		response.setUserVO(UserVOParser.parse(json));
		return response;
	}
}
