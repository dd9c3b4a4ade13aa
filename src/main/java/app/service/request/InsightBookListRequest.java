/*
 * Fetches one slice of a category's books from the same fetchBookList endpoint as BookListRequest,
 * chosen by a start and an end index, and keeps the answer as text.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.BookListResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches one page of the books of a category.
 */
public class InsightBookListRequest extends ServiceRequest {

	public InsightBookListRequest(Context context, String deviceId, String categoryId, int pageNumber, int offset, String userToken) {
		// pageNumber fills startIndex and offset fills endIndex, both as given. For example, 0 and
		// 20 end the query in startIndex=0&endIndex=20. The category id passes through
		// UserIdProvider.encode.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/books/%1$s/ANDROID/books/fetchBookList?category=%2$s&startIndex=%3$s&endIndex=%4$s",
				deviceId, UserIdProvider.encode(categoryId), pageNumber, offset), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		// It reports the same service type as BookListRequest, so the two answers cannot be told
		// apart by type.
		return SERVICETYPES.BOOKLISTREQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		BookListResponse response = new BookListResponse();
		response.setSuccess(true);
		response.setmBookResponse(json.toString());
		return response;
	}
}
