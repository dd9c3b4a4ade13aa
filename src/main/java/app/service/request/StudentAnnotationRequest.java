/*
 * Fetches, with a GET, the annotations one student made in one book after a given timestamp. The
 * path starts with this device's id from UserIdProvider, then the book id and the student id. The
 * answer JSON is passed on as a JsonServiceResponse.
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
 * Fetches a student's annotations of a book since the last sync, for the teacher's review.
 */
public class StudentAnnotationRequest extends ServiceRequest {

	public StudentAnnotationRequest(Context context, long bookId, long userId, String userToken, String contentServerURL, String lastSyncedDate) {
		// For example, book 5 and student 9 give
		// .../collab/<device>/ANDROID/5/9/fetchStudentAnnotations?timestamp=<lastSyncedDate>.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/fetchStudentAnnotations?timestamp=%4$s",
				UserIdProvider.getUserId(context), bookId, userId, lastSyncedDate), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_STUDENT_ANNOTATION_REQUEST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}
}
