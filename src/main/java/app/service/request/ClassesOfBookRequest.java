/*
 * Fetches the classes tied to a book and turns each one into a UserClassVO. Each UserClassVO holds
 * its learners and the ids of the users it shares highlights with and receives them from. Only the
 * URL is built up front; parse walks the answer's classes array and puts the resulting list into a
 * FetchbookClassesServieResponse. The share and receive lists filled here are the same lists
 * HighlightSettingRequest reads when it builds its body.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.customui.datamodel.UserClassVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IUser;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.FetchbookClassesServieResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the classes a book is shared with.
 */
public class ClassesOfBookRequest extends ServiceRequest {

	public ClassesOfBookRequest(Context context, long userId, long bookId, String userToken) {
		// The path carries the id from UserIdProvider and the book id, with no query string. Book
		// 42 ends the path in /42/fetchBookClasses.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/fetchBookClasses", UserIdProvider.getUserId(context), bookId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<IClass> classes = new ArrayList<IClass>();
		JSONArray array = json.optJSONArray("classes");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject classObj = array.getJSONObject(i);
			// the reader keeps each class with the users the user shares highlights with and receives them from
			UserClassVO userClassVO = new UserClassVO();
			// getString makes id required: a class without it throws JSONException and fails the
			// whole parse. Name and the two role fields fall back to "".
			userClassVO.setID(classObj.getString("id"));
			userClassVO.setName(classObj.optString("name"));
			userClassVO.setRoleID(classObj.optString("roleID"));
			userClassVO.setRoleName(classObj.optString("roleName"));
			ArrayList<IUser> learners = new ArrayList<IUser>();
			JSONArray learnerArray = classObj.optJSONArray("learners");
			for (int j = 0; learnerArray != null && j < learnerArray.length(); j++) {
				JSONObject learnerObj = learnerArray.getJSONObject(j);
				UserVO learner = new UserVO();
				// Each learner likewise needs a numeric id, while first and last name default to
				// "".
				learner.setUserID(learnerObj.getLong("id"));
				learner.setFirstName(learnerObj.optString("firstName"));
				learner.setLastName(learnerObj.optString("lastName"));
				learners.add(learner);
			}
			userClassVO.setLearnerList(learners);
			JSONArray shareUsers = classObj.optJSONArray("shareUserList");
			for (int j = 0; shareUsers != null && j < shareUsers.length(); j++) {
				// The ids are added straight to getShareUserList, so a new UserClassVO must
				// already hold that list. getInt throws on any entry that is not an integer.
				userClassVO.getShareUserList().add(shareUsers.getInt(j));
			}
			// The key recieveUserList is the same one HighlightSettingRequest writes, so the two
			// must stay in step.
			JSONArray recieveUsers = classObj.optJSONArray("recieveUserList");
			for (int j = 0; recieveUsers != null && j < recieveUsers.length(); j++) {
				userClassVO.getRecieveUserList().add(recieveUsers.getInt(j));
			}
			classes.add(userClassVO);
		}
		FetchbookClassesServieResponse response = new FetchbookClassesServieResponse();
		response.setSuccess(true);
		response.setClassesList(classes);
		return response;
	}
}
