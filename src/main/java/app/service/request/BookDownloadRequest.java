/*
 * Builds a signed GET request for a book's download location under a distribution and device type,
 * then verifies and reads the server's reply. The five-argument constructor targets the offline
 * package endpoint. The six-argument constructor targets an online endpoint picked by a resource
 * flag. Both attach a "hash" header from computeHash, which reads userToken, so the token must be
 * stored first. After the call, fillData checks the signed "hash" response header against the body
 * before filling a BookDownloadServiceResponse, and setErrorMessage fills one with an error
 * instead. getData returns whichever of the two ran last.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.exoplayer3.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.BookDownloadServiceResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloadRequest implements ServiceRequestHandle {
    /**
     * Placed in the URL path of every endpoint this class builds, and rebuilt into the URL by
     * reloadPackage.
     */
    private long bookId;
    /**
     * Sent as the usertoken header and embedded in the signed hash. fillData compares it with the
     * token recovered from the response header.
     */
    private String userToken = "";
    /**
     * Null until fillData or setErrorMessage creates it; fillData leaves it unchanged when the
     * header check does not pass.
     */
    private BookDownloadServiceResponse response;
    /**
     * False for the offline constructor and true for the online one; fillData reads it only when
     * its first check fails.
     */
    private boolean online;
    private HttpServiceCall networkCall;
    private Context context;
    private String distributionId;
    private String deviceType;

    public BookDownloadRequest(Context context, long bookId, String userToken, String distributionID, String mDevicetype) {
        this.bookId = bookId;
        this.distributionId = distributionID;
        this.deviceType = mDevicetype;
        this.context = context;
        online = false;
        // With distribution "d1", device "phone" and book 42, the path ends in
        // "distribution/d1/phone/42/package?state=offline".
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format(
                "services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline",
                distributionID, mDevicetype, bookId);
        networkCall = new HttpServiceCall(url, context);
        networkCall.addHeader("usertoken", userToken);
        // Must be set before computeHash runs on the next line, because computeHash reads this
        // field; otherwise the signature would carry the field's default.
        this.userToken = userToken;
        networkCall.addHeader("hash", computeHash(url));

    }

    /**
     * Signs a URL by removing the server prefix from the resources, hashing the remaining path,
     * and encrypting "pathHash:serverTime:token" with a key derived from that path's length.
     */
    private String computeHash(String url) {
        String serverURL = context.getResources().getString(R.string.server_pointing_protoType);
        url = url.replace(serverURL, "");
        // The key depends only on the path length: a 60-character path gives "60" followed by the
        // fixed suffix.
        String hashKey = url.length() + "HASH_KEY_PLACEHOLDER";
        String timeStamp = SecurityUtil.hash(url);
        long serverTime = SecurityUtil.getServerTime(context);
        String userToken = this.userToken;
        // Three colon-separated parts, the same layout fillData expects to recover from the
        // response header.
        String hash = timeStamp + ":" + serverTime + ":" + userToken;
        return SecurityUtil.encrypt(hash, hashKey);
    }

    public BookDownloadRequest(Context context, long bookId, String userToken, String distributionId, String devicetype, String state) {
        this.bookId = bookId;
        this.distributionId = distributionId;
        this.deviceType = devicetype;
        this.context = context;
        online = true;
        String url = null;

        // The resource flag picks between the media URL root with its own format, and the server
        // root with the downloadBook endpoint.
        if (context.getResources().getBoolean(R.bool.
                isPerfomanceEnabled)) {
            url = ServiceConstant.SERVICE_GET_MEDIA_URL_ROOT +
                    String.format(ServiceConstant.SERVICE_GET_MEDIA_URL,
                            distributionId, devicetype, bookId);
        } else {
            url = ServiceConstant.SERVICE_SERVER_ROOT +
                    String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/downloadBook?state=online",
                            distributionId, devicetype, bookId);
        }
        Log.e("TAG", "DownloadBookServicerequest: " + url);
        this.userToken = userToken;
        networkCall = new HttpServiceCall(url, context);
        networkCall.addHeader("usertoken", userToken);
        networkCall.addHeader("hash", computeHash(url));

    }

    /**
     * Always points the call at the offline package URL on the current server root; the hash
     * header computed at construction is left as it was.
     */
    private void reloadPackage() {
        String url = ServiceConstant.SERVICE_SERVER_ROOT +
                String.format("services/api/reader/distribution/%1$s/%2$s/%3$s/package?state=offline",
                        distributionId, deviceType, bookId);
        networkCall.setUrl(url);
    }

    @Override
    public HttpMethod getNetworkRequest() {
        return HttpMethod.GET;
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            // The redirect body is read from the call's last response; a body that is not JSON is
            // only printed.
            JSONObject responseObj = new JSONObject(getRequestInfo().getResponse());
            if (responseObj.has("responseMsg")) {
                // This is a shared static, so every later request that builds its URL from
                // SERVICE_SERVER_ROOT uses the new root, not only this one.
                ServiceConstant.SERVICE_SERVER_ROOT = responseObj.getString("responseMsg");
                reloadPackage();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean canRedirect() {
        return true;
    }

    @Override
    public boolean isRequestSuccessful(String response) {

        try {
            JSONObject responseObj = new JSONObject(response);
            // A body with no responseCode throws JSONException, so it reaches the catch and counts
            // as unsuccessful.
            return responseObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.DOWNLOADREQUEST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public void fillData(String str) {
        // The trimmed body's hash must equal the first part of the decrypted response header for
        // the response to be used.
        String key = SecurityUtil.hash(str.trim());
        long serverDate = SecurityUtil.getServerTime(context);
        Date serverDateObj = new Date(serverDate);
        SimpleDateFormat serverSDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        serverSDF.setTimeZone(TimeZone.getTimeZone("UTC"));
        serverSDF.format(serverDateObj);
        // The "hash" response header decrypts to responseHash:timestamp:userToken
        String storedHash = SecurityUtil.decrypt(networkCall.getConnection().
                        getHeaderField("hash"),
                networkCall.getConnection().
                        getHeaderField("content-length") + "HASH_KEY_PLACEHOLDER");
        String storedTime = "";
        long storedMillis = 0L;
        String userToken = "";
        // Only a header that decrypts to exactly three colon-separated parts is used; otherwise
        // the defaults stay. Because parsing happens outside the try, a non-numeric middle part
        // throws NumberFormatException out of fillData.
        if (storedHash != null && !storedHash.isEmpty() && storedHash.split(":").length == 3) {
            storedTime = storedHash.split(":")[0];
            storedMillis = Long.parseLong(storedHash.split(":")[1]);
            userToken = storedHash.split(":")[2];
        }
        Date nowDate = new Date();
        elapsedTime(new Date(storedMillis), nowDate, TimeUnit.MINUTES);
        try {
            JSONObject obj = new JSONObject(str);
            // The token is compared ignoring case and the body hash exactly; both must match
            // before any response object is created.
            if (userToken.equalsIgnoreCase(this.userToken) && key.equals(storedTime)) {
                response = new BookDownloadServiceResponse();
                // The URL and optional file size are read only when responseCode is "200";
                // fileSize is kept as the server's string.
                response.setSuccess(obj.getString("responseCode").equalsIgnoreCase("200"));
                if (response.isSuccess()) {
                    response.setBookURL(obj.getString("responseMsg"));
                    if (obj.has("fileSize")) {
                        response.setFileSize(obj.getString("fileSize"));
                    }
                }
            } else if (online) {
                if (obj.getString("responseCode").equalsIgnoreCase("200")
                        && userToken.equalsIgnoreCase(this.userToken) && key.equals(storedTime)) {
                    response = new BookDownloadServiceResponse();
                    response.setSuccess(obj.getString("responseCode")
                            .equalsIgnoreCase("200"));
                    if (response.isSuccess()) {
                        response.setBookURL(obj.getString("responseMsg"));
                        if (obj.has("fileSize")) {
                            response.setFileSize(obj.getString("fileSize"));
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns endDate minus startDate in the given unit, converting from milliseconds.
     */
    public static long elapsedTime(Date startDate, Date endDate, TimeUnit
            elapsedUnit) {
        long microSecondsDiff = endDate.getTime() - startDate.getTime();
        // TimeUnit.convert truncates: 150000 ms in MINUTES gives 2, and a negative difference
        // stays negative.
        return elapsedUnit.convert(microSecondsDiff, TimeUnit.MILLISECONDS);

    }

    @Override
    public HttpServiceCall getRequestInfo() {
        return networkCall;
    }

    @Override
    public void setErrorMessage(String str) {
        response = new BookDownloadServiceResponse();
        // The three exception-name strings map to codes 1001, 1002 and 1003, and each is also
        // recorded under "connectionerror".
        if (str.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1001);
            response.setErrorMessage(new ServiceException(1001,
                    "SERVER_CONNECTIONEXCEPTION",
                    getServiceType(), errorSet));
        } else if (str.equalsIgnoreCase("SocketTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1002);
            response.setErrorMessage(new ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorSet));
        } else if (str.equalsIgnoreCase("Exception")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1003);
            response.setErrorMessage(new ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", getServiceType(), errorSet));
        } else {
            // Any other string is treated as a JSON error body; if it is not JSON, the response is
            // left with no success flag or error set.
            try {
                JSONObject obj = new JSONObject(str);
                response.setSuccess(false);
                response.setErrorMessage(buildError(obj));
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns a JSON error body into a ServiceException with the optional invalidFields map. A
     * missing or non-integer responseCode makes this return null.
     */
    private ServiceException buildError(JSONObject obj) {
        try {
            HashMap fields = null;
            if (obj.has("invalidFields")) {
                fields = (HashMap) ServiceConstant
                        .jsontoMap(obj.getJSONObject("invalidFields"));
            }
            return new ServiceException(obj.getInt("responseCode"),
                    obj.has("responseMsg") ? obj.getString("responseMsg") : "",
                    getServiceType(), fields);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
