/*
 * Notifies notifyUserShared, with a GET, about a shared item. The device id and user id go in the
 * path and the item id goes in the cbmID query. The answer JSON is passed on as a
 * JsonServiceResponse.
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
 * Tells the server the user opened a shared collection item.
 */
public class UserSharedNotifyRequest extends ServiceRequest {

	public UserSharedNotifyRequest(Context context, long userId, int cbmId, String deviceId, String userToken) {
		// For example, device d1, user 12 and item 3 give
		// .../user/d1/ANDROID/12/notifyUserShared?cbmID=3.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/notifyUserShared?cbmID=%3$s", deviceId, userId, cbmId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.USER_SHARED_NOTIFY_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
