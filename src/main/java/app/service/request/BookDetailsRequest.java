/*
 * Fetches one book's information by its id and hands the whole JSON answer on as text, so the
 * fields are left to whoever reads the ElasticSearchFetchBookByBookIdResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.ElasticSearchFetchBookByBookIdResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the details of one book.
 */
public class BookDetailsRequest extends ServiceRequest {

	public BookDetailsRequest(Context context, String userToken, String deviceId, long bookId) {
		// type=BOOK is fixed. Book 42 on device d1 gives
		// .../distribution/d1/ANDROID/book/bookInfo?bookID=42&type=BOOK.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/book/bookInfo?bookID=%2$s&type=BOOK", deviceId, bookId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ELASTIC_SEARCH_FETCH_BOOK_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		ElasticSearchFetchBookByBookIdResponse response = new ElasticSearchFetchBookByBookIdResponse();
		response.setSuccess(true);
		// The answer is stored as a string and no field is checked here, so any JSON object
		// becomes a successful response.
		response.setmBookResponse(json.toString());
		return response;
	}
}
