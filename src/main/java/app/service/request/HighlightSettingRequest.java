/*
 * Posts the share and receive settings of the selected classes for a book. The constructor builds
 * the body from the classes straight away, so changes made to them afterwards are not sent. parse
 * only marks the answer successful. The body uses the shareUserList and recieveUserList keys that
 * ClassesOfBookRequest reads.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.customui.datamodel.UserClassVO;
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
 * Saves, for each class of a book, the users the user shares highlights with and receives them from.
 */
public class HighlightSettingRequest extends ServiceRequest {

	public HighlightSettingRequest(Context context, String userToken, long bookId, ArrayList<IClass> selectedClass) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/saveHighlightSetting", UserIdProvider.getUserId(context), bookId), userToken);
		// buildBody runs during construction, and a null selectedClass list throws from its loop,
		// since only JSONException is caught there.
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
		// Nothing in the answer is read.
		UserSetttingResponse response = new UserSetttingResponse();
		response.setSuccess(true);
		return response;
	}

	private String buildBody(ArrayList<IClass> selectedClass) {
		JSONArray classes = new JSONArray();
		JSONObject body = new JSONObject();
		try {
			// Every class gives its classID, but only UserClassVO instances add the two user
			// lists. Any other kind of IClass is sent with its id alone.
			for (IClass iClass : selectedClass) {
				JSONObject classObj = new JSONObject().put("classID", iClass.getID());
				if (iClass instanceof UserClassVO) {
					// new JSONArray(collection) takes the list's current contents. A class with
					// share ids 3 and 9 and no receivers gives shareUserList [3,9] and
					// recieveUserList [].
					classObj.put("shareUserList", new JSONArray(((UserClassVO) iClass).getShareUserList()));
					classObj.put("recieveUserList", new JSONArray(((UserClassVO) iClass).getRecieveUserList()));
				}
				classes.put(classObj);
			}
			body.put("classes", classes);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body.toString();
	}
}
