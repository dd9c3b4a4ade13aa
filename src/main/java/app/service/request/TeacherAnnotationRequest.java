/*
 * Fetches, with a GET, the teacher annotations of one book after a timestamp, using this device's
 * id from UserIdProvider in the path. The answer JSON is passed on unchanged as a
 * JsonServiceResponse, and success follows ServiceRequest's responseCode check.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the teacher's annotations of a book since the given time.
 */
public class TeacherAnnotationRequest extends ServiceRequest {

	public TeacherAnnotationRequest(Context context, long bookId, String lastSyncedDate, String contentServerURL, String userToken) {
		// Only the book and the timestamp select the data; unlike the student fetch, the path
		// holds no student id.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/fetchTeacherAnnotations?timestamp=%3$s",
				UserIdProvider.getUserId(context), bookId, lastSyncedDate), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_TEACHER_ANNOTATION_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
