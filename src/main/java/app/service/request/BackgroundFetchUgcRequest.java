/*
 * Asks for the content of a book that changed since a given sync time, and turns the answer into a
 * UGCSyncResponse. The constructor encodes the sync time into the query. parse wraps each object
 * of ugcList in a UGCFetchResponseObject and keeps the server's timestamp alongside the list.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user generated content of a book that changed on the server since the last sync.
 */
public class BackgroundFetchUgcRequest extends ServiceRequest {

	public BackgroundFetchUgcRequest(Context context, String lastSyncedDate, long userId, long bookId, String userToken, String bookVersion) {
		// Two user ids appear: UserIdProvider.getUserId(context) goes in the path, and the userId
		// argument goes in the query as userID. The last sync date passes through
		// UserIdProvider.encode.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/ugc/%1$s/ANDROID/%2$s/fetchUGC?userID=%3$s&timestamp=%4$s&bookVersion=%5$s",
				UserIdProvider.getUserId(context), bookId, userId, UserIdProvider.encode(lastSyncedDate), bookVersion), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_UGC_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<UGCFetchResponseObject> ugcList = new ArrayList<UGCFetchResponseObject>();
		JSONArray array = json.optJSONArray("ugcList");
		// Because the null check sits in the loop condition, a missing ugcList gives an empty list
		// rather than an exception.
		for (int i = 0; array != null && i < array.length(); i++) {
			ugcList.add(new UGCFetchResponseObject(array.getJSONObject(i)));
		}
		// optString gives "" when the answer has no timestamp.
		return new UGCSyncResponse(getServiceType(), ugcList, json.optString("timestamp"));
	}
}
