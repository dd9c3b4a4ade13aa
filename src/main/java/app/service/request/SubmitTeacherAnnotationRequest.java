/*
 * Posts a teacher's review of one student's work in one book to submitTeacherAnnotations. The
 * constructor only builds the URL. The body comes from setAnnotation, so that call has to happen
 * before sending for any review to go out. The answer JSON is passed on as a JsonServiceResponse.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends the teacher's review of a student's work in a book.
 */
public class SubmitTeacherAnnotationRequest extends ServiceRequest {

	public SubmitTeacherAnnotationRequest(Context context, long userId, long bookId, String userToken) {
		// The constructor takes userId before bookId, but the path puts the book id first and the
		// student's id second, both after this device's id.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/%3$s/submitTeacherAnnotations",
				UserIdProvider.getUserId(context), bookId, userId), userToken);
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.SUBMIT_TEACHER_ANNOTATION_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		return new JsonServiceResponse(getServiceType(), json);
	}

	/** The review (json) sent as the body. */
	public void setAnnotation(String annotation) {
		// The string is sent exactly as given, with no JSON check.
		request.setBody("", annotation);
	}
}
