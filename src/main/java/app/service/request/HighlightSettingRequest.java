package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.UserSetttingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the classes the user shares highlights with in a book.
 */
public class HighlightSettingRequest extends ServiceRequest {

	public HighlightSettingRequest(Context context, String userToken, long bookId, ArrayList<IClass> selectedClass) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting", UserIdProvider.getUserId(context), bookId), userToken);
		request.setBody("", buildBody(selectedClass));
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.USER_SETTING_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		UserSetttingResponse response = new UserSetttingResponse();
		response.setSuccess(true);
		return response;
	}

	private String buildBody(ArrayList<IClass> selectedClass) {
		JSONArray classes = new JSONArray();
		for (IClass iClass : selectedClass) {
			classes.put(iClass.getID());
		}
		JSONObject body = new JSONObject();
		try {
			body.put("classIDs", classes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
