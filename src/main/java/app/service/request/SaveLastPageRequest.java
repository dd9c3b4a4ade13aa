/*
 * Posts the last page a user visited in one book to saveLastPageAccessed. The device id and book
 * id go in the path and the client id goes in the query. The page string is sent quoted inside a
 * JSON body, and the answer JSON is passed on unchanged in a JsonServiceResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saves the page the user last visited in a book (the url escaped json of the page).
 */
public class SaveLastPageRequest extends ServiceRequest {

	public SaveLastPageRequest(Context context, String userToken, String lastPageAccessed, String deviceId, String clientId, long bookId) {
		// For example, device abc, book 42 and client 7 give
		// .../user/abc/ANDROID/42/saveLastPageAccessed?clientID=7.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/saveLastPageAccessed?clientID=%3$s", deviceId, bookId, clientId), userToken);
		// quote escapes the page string, so JSON in lastPageAccessed is sent as one string value,
		// not as a nested object.
		request.setBody("", "{\"lastPageAccessed\":" + JSONObject.quote(lastPageAccessed) + "}");
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SAVE_LAST_PAGE_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
