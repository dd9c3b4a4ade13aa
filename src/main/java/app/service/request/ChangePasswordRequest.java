/*
 * Builds an authenticated POST that changes a user's password and turns the server's reply into a
 * ChangePasswordResponse. The constructor fixes the URL, headers and JSON body once. The network
 * layer then reads getRequestInfo and getNetworkRequest, and reports back through fillData on a
 * reply or setErrorMessage on a failure; either one replaces the response that getData returns. In
 * both fillData and isRequestSuccessful, success means the reply's responseCode string equals
 * "200", ignoring case.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ChangePasswordResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;


public class ChangePasswordRequest implements ServiceRequestHandle {
    private Context context;
    private HttpServiceCall request;
    private ChangePasswordResponse response;

    public ChangePasswordRequest(Context context, String userId, String userToken, String userName, String password, String newPassword) {
        this.context = context;
        // The format string has a single %1$s placeholder, so only userId is placed into the path
        // after the server root.
        request = new HttpServiceCall(ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/changePassword", new Object[]{userId, context.getResources().getString(R.string.clientid)}), context, "A");
        request.addHeader("usertoken", userToken);
        request.addHeader("Content-Type", "application/json");
        request.addHeader("Accept", "application/json");
        // The body goes in with an empty first argument, and its JSON nests the current
        // credentials under "user" beside the new password, shaped like
        // {"user":{"userName":"u","password":"old"},"newPassword":"new"}.
        request.setBody("", buildPasswordBody(userName, password, newPassword));
    }

    private String buildPasswordBody(String userName, String password, String newPassword) {
        JSONObject body = new JSONObject();
        JSONObject user = new JSONObject();
        // Any exception while filling the objects is swallowed, so the method returns whatever
        // keys were put before it, at worst "{}".
        try {
            user.put("userName", userName);
            user.put("password", password);
            body.put("user", user);
            body.put("newPassword", newPassword);
        } catch (Exception ignored) {
        }
        return body.toString();
    }

    /**
     * Left empty; canRedirect returns false for this request.
     */
    @Override
    public void updateRedirectionUrl() {
    }

    @Override
    public HttpServiceCall getRequestInfo() {
        return this.request;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.CHANGE_PASSEORD_REQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return this.response;
    }

    @Override
    public HttpMethod getNetworkRequest() {
        return HttpMethod.POST;
    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public void fillData(String responseText) {
        // A fresh response is made on every call, so a reply that is not JSON, or has no
        // responseCode, still yields a response, with success false.
        this.response = new ChangePasswordResponse();
        try {
            JSONObject json = new JSONObject(responseText);
            this.response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
        } catch (JSONException e) {
            this.response.setSuccess(false);
        }
    }

    @Override
    public void setErrorMessage(String error) {
        HashMap hashMap;
        this.response = new ChangePasswordResponse();
        // Three fixed error names map to connection codes 1001, 1002 and 1003 in the detail map,
        // each with exception code 1. Any other text is parsed as the server's JSON error body.
        // Text that is not JSON leaves only success false and no error message.
        if (error.equalsIgnoreCase("ConnectTimeoutException")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1001));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), hashMap));
        } else if (error.equalsIgnoreCase("SocketTimeoutException")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1002));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), hashMap));
        } else if (error.equalsIgnoreCase("Exception")) {
            this.response.setSuccess(false);
            hashMap = new HashMap();
            hashMap.put("connectionerror", Integer.valueOf(1003));
            this.response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), hashMap));
        } else {
            try {
                JSONObject json = new JSONObject(error);
                this.response.setSuccess(false);
                this.response.setErrorMessage(parseError(json));
            } catch (JSONException e) {
                this.response.setSuccess(false);
            }
        }
    }

    private ServiceException parseError(JSONObject json) {
        try {
            // responseCode is required while responseMsg and invalidFields are optional. A missing
            // code or any other exception returns null, which then becomes the response's error
            // message.
            return new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getServiceType(), (HashMap) ServiceConstant.jsontoMap(json.optJSONObject("invalidFields")));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isRequestSuccessful(String responseText) {
        try {
            // Non-JSON text or a missing responseCode throws JSONException and gives false.
            return new JSONObject(responseText).getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            return false;
        }
    }
}
