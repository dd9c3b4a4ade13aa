/*
 * Posts a video link to fetchVideoUrl and returns the playable URL from the answer's secUrl in a
 * FetchVimeoUrlResponse. The link goes URL-encoded into the query, and the extra name/value pairs
 * form the JSON body through SecureUrlRequest.buildBody. No user token is passed, so no usertoken
 * header is sent.
 */
package app.service.request;

import android.content.Context;

import app.util.user.UserIdProvider;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.response.FetchVimeoUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks for the playable url of a video link.
 */
public class VimeoUrlRequest extends ServiceRequest {

	public VimeoUrlRequest(Context context, String deviceId, String vimeoUrl, ArrayList<NameValuePair> pairs) {
		// Encoding stops the link's own ? and & from splitting this query: a?b=c&d becomes
		// a%3Fb%3Dc%26d.
		super(context, ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchVideoUrl?url=%2$s", deviceId, UserIdProvider.encode(vimeoUrl)), null);
		request.setBody("", SecureUrlRequest.buildBody(pairs));
	}

	@Override
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.VIMEO_URL_REQUEST;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.POST;
	}

	@Override
	protected IServiceResponse parse(JSONObject json) throws JSONException {
		FetchVimeoUrlResponse response = new FetchVimeoUrlResponse();
		response.setSuccess(true);
		// getString throws if secUrl is absent, so fillData stores no response.
		response.setURL(json.getString("secUrl"));
		return response;
	}
}
