package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves one page of a book's user generated content on the server; the answer gives each item
 * the server id it was saved under.
 */
public class BackgroundSaveUgcRequest extends ServiceRequest {

	public BackgroundSaveUgcRequest(Context context, long bookId, String bookVersion, long userId, String userToken,
			boolean forPut, String lastSyncTime, JSONArray ugcArray) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format(
				"services/api/reader/ugc/%1$s/ANDROID/%2$s/saveUGC?userID=%3$s&bookVersion=%4$s",
				UserIdProvider.getUserId(context), bookId, userId, bookVersion), userToken);
		try {
			request.setBody("", getJSONUGCSyncStatus(bookId, userId, forPut, lastSyncTime, ugcArray));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body sent: the content with the time of the last sync, or "" when there is nothing to
	 * send. forPut marks content that replaces what the server holds.
	 */
	public String getJSONUGCSyncStatus(long bookId, long userId, boolean forPut, String lastSyncTime, JSONArray ugcArray)
			throws JSONException {
		if (ugcArray == null || ugcArray.length() == 0) {
			return "";
		}
		JSONObject body = new JSONObject();
		body.put("bookID", bookId);
		body.put("userID", userId);
		body.put("update", forPut);
		body.put("lastSyncedDate", lastSyncTime);
		body.put("ugcList", ugcArray);
		return body.toString();
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVE_UGC_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<UGCFetchResponseObject> ugcList = new ArrayList<UGCFetchResponseObject>();
		JSONArray array = json.optJSONArray("ugcList");
		for (int i = 0; array != null && i < array.length(); i++) {
			ugcList.add(new UGCFetchResponseObject(array.getJSONObject(i)));
		}
		return new UGCSyncResponse(getServiceType(), ugcList, json.optString("timestamp"));
	}
}
