/*
 * Fetches the number of pages read and the total time spent for a book, and keeps both as strings
 * in a GetBookReadingResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.GetBookReadingResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches how many pages of a book the user read and in how much time.
 */
public class ReadingSpeedRequest extends ServiceRequest {

	public ReadingSpeedRequest(Context context, long bookId, String deviceId, String userToken) {
		// Only the device id and the book id go into the path.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/analytics/%1$s/ANDROID/%2$s/fetchReadingSpeed", deviceId, bookId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.BOOK_READING_SPEED;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		GetBookReadingResponse response = new GetBookReadingResponse();
		response.setSuccess(true);
		// Both fields default to "0" when absent. A numeric value comes back as its text, so 12
		// becomes "12".
		response.setPagesRead(json.optString("pagesRead", "0"));
		response.setTotalTimeSpend(json.optString("totalTimeSpend", "0"));
		return response;
	}
}
