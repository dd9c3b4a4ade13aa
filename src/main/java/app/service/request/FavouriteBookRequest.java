/*
 * Posts a mark or an unmark of a book as favourite. One flag chooses both the URL's last segment
 * and the service type reported.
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
 * Marks a book as a favourite of the user, or unmarks it.
 */
public class FavouriteBookRequest extends ServiceRequest {

	/**
	 * Kept so that getServiceType can still tell the two kinds apart after construction.
	 */
	private final boolean favourite;

	public FavouriteBookRequest(Context context, String deviceId, String userToken, long bookId, boolean favourite) {
		// When favourite is true the path ends in markFavourite, and when false in
		// unmarkFavourite. For example, book 42 gives /42/markFavourite.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/%2$s/%3$s", deviceId, bookId,
				favourite ? "markFavourite" : "unmarkFavourite"), userToken);
		this.favourite = favourite;
	}

	@Override
	public SERVICETYPES getServiceType() {
		return favourite ? SERVICETYPES.MARK_AS_FAVOURITE : SERVICETYPES.UNMARK_AS_FAVOURITE;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		// The answer is wrapped as it is, under whichever service type the flag selected.
		return new JsonServiceResponse(getServiceType(), json);
	}
}
