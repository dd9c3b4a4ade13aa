/*
 * Posts the ids of books removed from the device and reads back the ids the server lists as
 * deleted. The constructor writes the body from the given array. parse turns each returned id into
 * a DownloadDeleteBookResponseVo and collects them in a DeleteAllBooksResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.response.DeleteAllBooksResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells the server the given books were deleted from this device.
 */
public class DeleteAllBooksRequest extends ServiceRequest {

	public DeleteAllBooksRequest(Context context, String deviceId, String userToken, JSONArray bookIds) {
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDeleteBooks", deviceId), userToken);
		// The body is built by joining strings. A JSONArray's toString gives its JSON text, so
		// [1,2] yields {"bookIDs":[1,2]}, and a null array gives {"bookIDs":null}.
		request.setBody("", "{\"bookIDs\":" + bookIds + "}");
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.DELETE_ALL_BOOKS_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ArrayList<DownloadDeleteBookResponseVo> deleted = new ArrayList<DownloadDeleteBookResponseVo>();
		JSONArray array = json.optJSONArray("bookIDs");
		// A missing bookIDs array gives an empty list, and getLong throws on any entry that is not
		// a number.
		for (int i = 0; array != null && i < array.length(); i++) {
			DownloadDeleteBookResponseVo book = new DownloadDeleteBookResponseVo();
			book.setBookId(array.getLong(i));
			deleted.add(book);
		}
		DeleteAllBooksResponse response = new DeleteAllBooksResponse();
		response.setSuccess(true);
		response.setDeleteAllBooksResponseObj(deleted);
		return response;
	}
}
