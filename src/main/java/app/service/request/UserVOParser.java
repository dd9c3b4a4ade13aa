/*
 * Builds a UserVO from a sign-in answer for ValidateTokenRequest and WebViewUserTokenRequest. The
 * token, client id and most user fields are optional and default to empty strings. The user object
 * and its id are required.
 */
package app.service.request;

import com.rentalio.kitaboocloud.datamodel.UserVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed in user from a sign-in answer: its "userToken", "clientID" and "user".
 */
final class UserVOParser {

	static UserVO parse(JSONObject json) throws JSONException {
		UserVO userVO = new UserVO();
		userVO.setToken(json.optString("userToken"));
		userVO.setClientID(json.optString("clientID"));
		// getJSONObject and getLong throw when user or its id is missing, which fails the whole
		// parse.
		JSONObject user = json.getJSONObject("user");
		userVO.setUserID(user.getLong("id"));
		userVO.setUserName(user.optString("userName"));
		userVO.setFirstName(user.optString("firstName"));
		userVO.setLastName(user.optString("lastName"));
		userVO.setEMail(user.optString("email"));
		userVO.setClientUserType(user.optString("clientUserType"));
		JSONArray roles = user.optJSONArray("roles");
		// Each role overwrites the one before it, so with several roles only the last id and name
		// stay on the UserVO.
		for (int i = 0; roles != null && i < roles.length(); i++) {
			userVO.setRoleID(roles.getJSONObject(i).optString("id"));
			userVO.setRoleName(roles.getJSONObject(i).optString("name"));
		}
		return userVO;
	}
}
