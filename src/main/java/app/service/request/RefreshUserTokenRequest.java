/*
 * Validates a user token with the server through a signed GET and, on success, reads back the
 * possibly renewed token and the user id. The token is trimmed and sent in the query string, and
 * an OAuth Authorization header is computed over that exact URL. fillData builds a
 * RefreshUserTokenResponse that carries the callback type given at construction. setErrorMessage
 * builds the same response type from a connection failure name or a JSON error body. buildUser
 * also writes the returned token into a shared static in Constants.
 */
package app.service.request;

import android.content.Context;


import com.rentalio.commons.Constants.Constants;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.epubreader.R;
import com.rentalio.epubreader.Utility.OAuthHelper;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.RefreshUserTokenResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RefreshUserTokenRequest implements ServiceRequestHandle {
    /**
     * Copied onto the response in fillData only; the request itself never reads it.
     */
    private String callbackType = "";
    private RefreshUserTokenResponse response;
    private HttpServiceCall networkCall;

    public RefreshUserTokenRequest(Context context, String clientId, String callBackType, String userToken) {
        // Trimmed before use, so the URL and the OAuth signature both see the same token text.
        userToken = userToken.trim();
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
                "ext/api/user/%1$s/ANDROID/validateUserToken?usertoken=%2$s", clientId, userToken);
        networkCall = new HttpServiceCall(url, context);
        this.callbackType = callBackType;

        networkCall.addHeader("Content-Type", "application/json");

        try {
            // The signature covers this exact URL and GET; if signing throws, the request goes out
            // without an Authorization header.
            String authorizationHeader = OAuthHelper.getAuthorizationHeader(userToken, context.getResources().getString(R.string.authorization_consumer_key), context.getResources().getString(R.string.authorization_secret_key),
                    url, null, OAuthHelper.HttpMethod.METHOD_GET);
            networkCall.addHeader("Authorization", authorizationHeader);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public HttpMethod getNetworkRequest() {
        return HttpMethod.GET;
    }


    @Override
    public void setErrorMessage(String str) {
        response = new RefreshUserTokenResponse();
        if (str.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1001);
            // All three exception names produce code 1; the specific 1001, 1002 or 1003 is stored
            // only under "connectionerror".
            response.setErrorMessage(new ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getServiceType(), errorSet));

        } else if (str.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorSet));
        } else if (str.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorSet));
        } else {
            // Any other string is parsed as a JSON error; a parse failure is printed and leaves
            // the response with no error set.
            try {
                JSONObject obj = new JSONObject(str);
                response.setSuccess(false);
                response.setErrorMessage(buildError(obj));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public boolean canRedirect() {
        return false;
    }

    @Override
    public boolean isRequestSuccessful(String str) {

        try {
            JSONObject responseObj = new JSONObject(str);
            return responseObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Left empty because canRedirect returns false for this request.
     */
    @Override
    public void updateRedirectionUrl() {

    }

    @Override
    public HttpServiceCall getRequestInfo() {

        return networkCall;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.REFRESH_USER_TOKEN;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void fillData(String str) {

        // Created before parsing, so getData returns a response even when the body is not JSON,
        // just with nothing set on it.
        response = new RefreshUserTokenResponse();
        try {
            JSONObject obj = new JSONObject(str);
            response.setSuccess(obj.getString("responseCode").equalsIgnoreCase(
                    "200"));
            response.setCallbackRequestType(callbackType);
            // The user is read only when responseCode is "200"; other codes leave the UserVO
            // unset.
            if (response.isSuccess()) {
                response.setUserVO(buildUser(obj));
            }

        } catch (Exception e) {
        }


    }

    /**
     * Handles two error shapes: invalidFields with responseCode and responseMsg, or reason with
     * code. A body with neither, or a missing code field, returns null.
     */
    private ServiceException buildError(JSONObject obj) {
        try {
            HashMap fields = null;
            if (obj.has("invalidFields")) {
                fields = (HashMap) ServiceConstant.jsontoMap(obj.getJSONObject("invalidFields"));
                return new ServiceException(obj.getInt("responseCode"),
                        obj.has("responseMsg") ? obj.getString("responseMsg") : "",
                        getServiceType(), fields);
            } else if (obj.has("reason")) {

                return new ServiceException(obj.getInt("code"),
                        obj.has("reason") ? obj.getString("reason") : "",
                        getServiceType(), null);

            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Fields missing from the reply keep UserVO's defaults. A JSON error partway through keeps
     * whatever was already set.
     */
    private UserVO buildUser(JSONObject obj) {
        UserVO userVO = new UserVO();
        try {

            if (obj.has("userToken")) {
                // Writes the shared static token first, so any code reading
                // Constants.CUSTOME_URL_TOKEN sees the new value even before the response is
                // handled.
                Constants.CUSTOME_URL_TOKEN = obj.getString("userToken");
                userVO.setToken(Constants.CUSTOME_URL_TOKEN);
            }
            if (obj.has("user")) {
                // The id is read from the nested "user" object, not from the top level.
                obj = obj.getJSONObject("user");
                if (obj.has("id")) {
                    userVO.setUserID(obj.getLong("id"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userVO;
    }
}
