/*
 * Fetches a user's recently viewed books through a signed GET. The reply's JSON text is kept only
 * when the reply's signed hash header matches the body and the user token. The constructor stores
 * the token, then signs the URL path through buildHash. fillData decrypts the reply's hash header,
 * splits it into hash, time and token, and on a match stores the whole JSON as text in a
 * RecentlyViewedBookshelfResponse. A mismatch leaves the response as it was, null if nothing has
 * set it.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.RecentlyViewedBookshelfResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;


public class RecentlyViewedBooksRequest implements ServiceRequestHandle {
    private final Context context;
    private HttpServiceCall request;
    private RecentlyViewedBookshelfResponse response;
    private final String userId;
    private final String clientId;
    private String userToken = "";

    public RecentlyViewedBooksRequest(Context context, String userId, String userToken, String clientId) {
        this.context = context;
        this.userId = userId;
        this.clientId = clientId;
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewedBooks?clientID=%2$s", new Object[]{userId, clientId});
        this.request = new HttpServiceCall(url, context);
        // The token is stored before the hash is built, because buildHash embeds this.userToken;
        // in the other order the empty starting value would be signed.
        this.userToken = userToken;
        this.request.addHeader("usertoken", userToken);
        this.request.addHeader("hash", buildHash(url));
    }

    /**
     * Subtracts the first date from the second in milliseconds, then converts with
     * TimeUnit.convert, which truncates. For example, dates 150000 ms apart in MINUTES give 2, and
     * the result is negative when date2 is earlier.
     */
    public static long elapsedTime(Date date, Date date2, TimeUnit timeUnit) {
        return timeUnit.convert(date2.getTime() - date.getTime(), TimeUnit.MILLISECONDS);
    }

    // Signs the request path with the current time and the user token.
    private String buildHash(String url) {
        // The server_pointing_protoType string is removed once. The remaining path is both what
        // gets hashed and what gives the key its length prefix, so a 70-character path gives a key
        // beginning "70".
        String path = url.replace(this.context.getResources().getString(R.string.server_pointing_protoType), "");
        String key = path.length() + "HASH_KEY_SALT";
        // The plaintext is hash, server time and token joined by colons, the same three-part shape
        // that fillData expects back.
        return SecurityUtil.encrypt(SecurityUtil.hash(path) + ":" + SecurityUtil.getServerTime(this.context) + ":" + this.userToken, key);
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject json = new JSONObject(getRequestInfo().getResponse());
            if (json.has("responseMsg")) {
                // The new root comes from responseMsg, with the stored user id and client id in
                // the path.
                this.request.setUrl(json.getString("responseMsg") + String.format("services/api/reader/user/%1$s/ANDROID/fetchRecentlyViewedBooks?clientID=%2$s", new Object[]{this.userId, this.clientId}));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.RECENTLY_VIEWED_BOOKLIST_REQUEST;
    }

    @Override
    public HttpServiceCall getRequestInfo() {
        return this.request;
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
        return false;
    }

    @Override
    public void fillData(String responseText) {
        String bodyHash = SecurityUtil.hash(responseText.trim());
        long currentTime = SecurityUtil.getServerTime(this.context);
        Date currentDate = new Date(currentTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        dateFormat.format(currentDate);
        String signature = SecurityUtil.decrypt(this.request.getConnection().getHeaderField("hash"), this.request.getConnection().getHeaderField("content-length") + "HASH_KEY_SALT");
        String signedHash = "";
        String signedToken = "";
        long signedTime;
        // A missing, empty or non-three-part signature sets the time to 0 and leaves the hash and
        // token empty.
        if (signature == null || signature.isEmpty() || signature.split(":").length != 3) {
            signedTime = 0;
        } else {
            signedHash = signature.split(":")[0];
            // This line is outside any try, so a middle part that is not a whole number makes
            // Long.parseLong throw out of fillData.
            signedTime = Long.parseLong(signature.split(":")[1]);
            signedToken = signature.split(":")[2];
        }
        Date now = new Date();
        elapsedTime(new Date(signedTime), now, TimeUnit.MINUTES);
        // Only accept the body when the signed hash header matches it and the user token.
        if (signedToken.equalsIgnoreCase(this.userToken) && bodyHash.equals(signedHash)) {
            // The token comparison ignores case and the hash must match exactly. Only past this
            // check is a new response created.
            this.response = new RecentlyViewedBookshelfResponse();
            try {
                JSONObject json = new JSONObject(responseText);
                // The whole reply is stored as its re-serialised JSON text, and success comes from
                // responseCode. A missing code throws JSONException and sets success false.
                this.response.setmBookResponse(json.toString());
                this.response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
            } catch (JSONException e) {
                this.response.setSuccess(false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setErrorMessage(String error) {
        HashMap hashMap;
        // Each fixed error name uses exception code 1, with 1001, 1002 or 1003 only in the detail
        // map. A JSON error body goes through parseError instead.
        this.response = new RecentlyViewedBookshelfResponse();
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
            } catch (Exception ignored) {
            }
        }
    }

    private ServiceException parseError(JSONObject json) {
        try {
            // invalidFields is read with optJSONObject, which yields null when the key is absent
            // or is not an object, and that null is passed to jsontoMap. Any exception, including
            // a missing responseCode, returns null.
            return new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getServiceType(), (HashMap) ServiceConstant.jsontoMap(json.optJSONObject("invalidFields")));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isRequestSuccessful(String responseText) {
        try {
            // Non-JSON text or a missing responseCode prints the trace and returns false, without
            // the signature test that fillData applies.
            return new JSONObject(responseText).getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
