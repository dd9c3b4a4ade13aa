/*
 * Tells the server to release a collection's licence for a device, with the ids only in the path,
 * and passes the answer on unchanged inside a JsonServiceResponse.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Releases the licence of a collection on this device.
 */
public class CollectionLicenceReleaseRequest extends ServiceRequest {

	public CollectionLicenceReleaseRequest(Context context, String deviceId, String userToken, String collectionId) {
		// Device d1 and collection c7 end the path in /license/d1/ANDROID/c7/releaseCollection.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/ANDROID/%2$s/releaseCollection", deviceId, collectionId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.MARK_COLLECTION_RELEASE_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		// No field is read, so whatever object comes back is wrapped under this request's service
		// type.
		return new JsonServiceResponse(getServiceType(), json);
	}
}
