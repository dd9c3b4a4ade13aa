/*
 * Fetches the user's book list for a client and keeps the whole answer as a string in a
 * BookListResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.BookListResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches all the books of the user.
 */
public class BookListRequest extends ServiceRequest {

	public BookListRequest(Context context, String userToken, String clientId, String deviceId, boolean forceRefresh) {
		// forceRefresh is formatted as the text true or false, and the path segment is the
		// deviceId passed in.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/fetchBookList?clientID=%2$s&forceRefresh=%3$s", deviceId, clientId, forceRefresh), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.BOOKLISTREQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		BookListResponse response = new BookListResponse();
		response.setSuccess(true);
		// No field is read here, so any JSON object the server sends becomes a successful
		// response. InsightBookListRequest builds the same response type from a paged query.
		response.setmBookResponse(json.toString());
		return response;
	}
}
