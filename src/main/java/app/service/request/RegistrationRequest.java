/*
 * Posts a new user's details inside a user wrapper, and reads back the signed-in user, its token,
 * a timestamp and the user's categories. The constructor builds the body once and sends no user
 * token. parse reuses UserVOParser and FetchCategoryRequest.parseCategories, so these parts are
 * read the same way as in the session and category calls.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.RegistrationServiceResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new user (with an access code, if one was given) and signs the user in.
 */
public class RegistrationRequest extends ServiceRequest {

	public RegistrationRequest(Context context, String deviceId, String clientId, String email, String userName, String password, String firstName,
			String lastName, String accessCode) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/registerUser?clientID=%2$s", deviceId, clientId), null);
		// JSONObject.put with a null value removes the key, so a null access code is simply left
		// out of the body.
		JSONObject user = new JSONObject();
		try {
			user.put("email", email);
			user.put("userName", userName);
			user.put("password", password);
			user.put("firstName", firstName);
			user.put("lastName", lastName);
			user.put("accessCode", accessCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The wrapper is joined as text: user.toString() gives the object's JSON, so the body
		// reads {"user":{...}}.
		request.setBody("", "{\"user\":" + user + "}");
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.REGISTRATIONREQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		RegistrationServiceResponse response = new RegistrationServiceResponse();
		response.setSuccess(true);
		response.setUserVO(UserVOParser.parse(json));
		response.setUserToken(json.optString("userToken"));
		response.setTimeStamp(json.optString("timeStamp"));
		// The categories come from this same answer. A missing categories array gives an empty
		// list, while a category without an id or name fails the whole parse.
		response.setCategoryObjList(FetchCategoryRequest.parseCategories(json));
		return response;
	}
}
