/*
 * Sends the user's answer to a note shared with them and reads back which note and status the
 * server recorded. The constructor puts every value in the URL, and parse copies ugcID and status
 * from the answer into an AccessCollaborationDataResponse that is marked successful.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.AcceptCollaborationDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accepts (1) or rejects (0) a note shared with the user.
 */
public class AcceptCollaborationDataRequest extends ServiceRequest {

	public AcceptCollaborationDataRequest(Context context, HighlightVO highlightVO, int status, String userToken) {
		// The path carries the id from UserIdProvider, and the query carries the note's UGCID and
		// the status. With UGCID 57 and status 1, the query ends in ugcID=57&status=1.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/acceptCollabData?ugcID=%2$s&status=%3$s",
				UserIdProvider.getUserId(context), highlightVO.getUGCID(), status), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		AcceptCollaborationDataResponse response = new AcceptCollaborationDataResponse();
		response.setSuccess(true);
		// getLong and getInt throw JSONException when ugcID or status is missing or is not a
		// number, so an answer without them does not become a response.
		response.setUgcID(json.getLong("ugcID"));
		response.setStatus(json.getInt("status"));
		return response;
	}
}
