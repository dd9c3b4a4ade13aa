/*
 * Asks for the page last opened in a book on this device, and reads the lastPageAccessed field
 * into a FetchBookLastVisitedFolioResponce.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the page the user last visited in a book.
 */
public class LastVisitedFolioRequest extends ServiceRequest {

	public LastVisitedFolioRequest(Context context, String userToken, String deviceId, long bookId) {
		// The path holds only the device id and the book id. For example, book 42 on device d1
		// gives /user/d1/ANDROID/42/fetchLastPageAccessed.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/fetchLastPageAccessed", deviceId, bookId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCHBOOKLASTVISITEDFOLIO;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		FetchBookLastVisitedFolioResponce response = new FetchBookLastVisitedFolioResponce();
		response.setSuccess(true);
		// optString gives "" when the server sends no lastPageAccessed, so the folio may be empty
		// rather than null.
		response.setLastVisitedFolio(json.optString("lastPageAccessed"));
		return response;
	}
}
