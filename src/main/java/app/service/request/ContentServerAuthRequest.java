/*
 * Asks a content server to authorise one book through a GET whose URL carries the book id and auth
 * key, then maps the JSON reply onto a ContentServerAuthResponse with Gson. The URL root lives in
 * a static field of ServiceConstant. updateRedirectionUrl can overwrite that field from the reply,
 * and reloadUrl then rebuilds this request's URL so it can be sent again. Because the field is
 * static, the overwrite also changes the root for every later request built from it.
 * setErrorMessage always replaces the response, while fillData replaces it only for a non-empty
 * reply.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.rentalio.exoplayer3.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ContentServerAuthResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContentServerAuthRequest implements ServiceRequestHandle {
    /**
     * The book id and key are kept so that reloadUrl can refill the same format string after the
     * root changes.
     */
    private long bookId;
    private String authKey;
    private HttpServiceCall request;
    private ContentServerAuthResponse response;

    public ContentServerAuthRequest(Context context, long bookId, String authKey) {
        this.bookId = bookId;
        this.authKey = authKey;
        // The URL is the static root followed by SERVICE_AUTH_CONTENT_SERVER filled with the book
        // id, then the key.
        this.request = new HttpServiceCall(ServiceConstant.SERVICE_AUTH_CONTENT_ROOT + String.format(ServiceConstant.SERVICE_AUTH_CONTENT_SERVER, new Object[]{Long.valueOf(bookId), authKey}), context);
    }

    /**
     * The URL the constructor built would keep the old root, so the URL is rebuilt here from the
     * current static root.
     */
    private void reloadUrl() {
        this.request.setUrl(ServiceConstant.SERVICE_AUTH_CONTENT_ROOT + String.format(ServiceConstant.SERVICE_AUTH_CONTENT_SERVER, new Object[]{Long.valueOf(this.bookId), this.authKey}));
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            // The body of the last response stored on the call is read. If it is not JSON, the
            // trace is printed and both the root and the URL stay unchanged.
            JSONObject json = new JSONObject(getRequestInfo().getResponse());
            if (json.has("responseMsg")) {
                // The response carries the content server's new root; the authentication goes there again.
                ServiceConstant.SERVICE_AUTH_CONTENT_ROOT = json.getString("responseMsg");
                reloadUrl();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public HttpServiceCall getRequestInfo() {
        return this.request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.CONTENT_SERVER_AUTH_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return this.response;
    }

    @Override
    public HttpMethod getNetworkRequest() {
        return HttpMethod.GET;
    }

    @Override
    public boolean canRedirect() {
        // Returning true lets the caller use updateRedirectionUrl for this request.
        return true;
    }

    @Override
    public void fillData(String responseText) {
        Log.e("TAG", "fillData response");
        // An empty or null reply skips parsing and leaves the response as it was, null if nothing
        // has set it. Otherwise Gson fills the fields whose names match the reply's keys.
        if (!TextUtils.isEmpty(responseText)) {
            this.response = (ContentServerAuthResponse) new Gson().fromJson(responseText, ContentServerAuthResponse.class);
        }
    }

    private ServiceException parseError(JSONObject json) {
        try {
            // invalidFields is converted only when present; otherwise null is passed on. Any
            // exception, such as a missing responseCode, prints its trace and returns null.
            HashMap invalidFields = json.has("invalidFields")
                    ? (HashMap) ServiceConstant.jsontoMap(json.getJSONObject("invalidFields")) : null;
            return new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getServiceType(), invalidFields);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setErrorMessage(String error) {
        HashMap hashMap;
        // Here the exception code equals the connection code itself: 1001, 1002 or 1003.
        this.response = new ContentServerAuthResponse();
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1001));
            this.response.setErrorMessage(new ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", getServiceType(), hashMap));
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1002));
            this.response.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), hashMap));
        } else if (error.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1003));
            this.response.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), hashMap));
        } else {
            // Text that is not JSON is ignored after the response has already been created, so
            // this branch sets neither success nor an error message.
            try {
                JSONObject json = new JSONObject(error);
                this.response.setSuccess(false);
                this.response.setErrorMessage(parseError(json));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public boolean isRequestSuccessful(String responseText) {
        try {
            // A missing responseCode or non-JSON text prints the trace and falls through to false.
            if (new JSONObject(responseText).getString("responseCode").equalsIgnoreCase("200")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
