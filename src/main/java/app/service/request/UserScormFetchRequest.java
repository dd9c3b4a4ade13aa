/*
 * Fetches, with a GET, the activity records stored for one book and class, and turns each entry of
 * the answer's scormDataList into a ScormVO. The list goes into a ScormActivityResponce marked as
 * success, so the listener gets built objects rather than raw JSON.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.ScormActivityResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the SCORM activity data of a book for a class.
 */
public class UserScormFetchRequest extends ServiceRequest {

	public UserScormFetchRequest(String userToken, Context context, String deviceId, long bookId, String classId) {
		// The platform is passed as a format argument rather than written into the pattern, which
		// gives .../user/<device>/ANDROID/<book>/fetchScormDataForBook?classID=<class>.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/%2$s/%3$s/fetchScormDataForBook?classID=%4$s", deviceId, "ANDROID", bookId, classId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SCORMLISTREQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<ScormVO> list = new ArrayList<ScormVO>();
		// optJSONArray gives null when the list is missing or is not an array. The loop condition
		// then stops at once and an empty list is returned.
		JSONArray array = json.optJSONArray("scormDataList");
		for (int i = 0; array != null && i < array.length(); i++) {
			// getJSONObject throws if an entry is not an object, which fails the whole parse and
			// not just that entry.
			JSONObject data = array.getJSONObject(i);
			ScormVO scormVO = new ScormVO();
			// optString turns each missing field into an empty string.
			scormVO.setmSCO_ID(data.optString("scoId"));
			scormVO.setmCMICORE(data.optString("cmi.core"));
			scormVO.setmCLASS_ID(data.optString("classID"));
			scormVO.setmPageID(data.optString("pageID"));
			scormVO.setmActivityName(data.optString("activityName"));
			list.add(scormVO);
		}
		ScormActivityResponce response = new ScormActivityResponce();
		response.setSuccess(true);
		response.set_listOfData(list);
		return response;
	}
}
