/*
 * Builds a signed POST that asks the server which of the given books changed since the earliest of
 * the given dates. The body and URL are fixed at construction. The hash header covers the URL and
 * the JSON body together, signed with a key derived from the URL path alone. After the call,
 * fillData checks the signed "hash" response header against the body and, if it matches, stores
 * the whole JSON reply in a RefreshBookListResponse. setErrorMessage fills the same response type
 * with an error instead. updateRedirectionUrl rebuilds the same query on a server root taken from
 * the response, without touching the shared root.
 */
package app.service.request;

import android.content.Context;


import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.RefreshBookListResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RefreshBookListRequest implements ServiceRequestHandle {
    private Context context;
    private String userToken = "";
    private RefreshBookListResponse response;
    private HttpServiceCall networkCall;
    private String distributionId;
    /**
     * Epoch seconds of the earliest date, kept so updateRedirectionUrl can rebuild the query with
     * the same value.
     */
    private long refreshTime;
    private String clientId;

    /**
     * The date list is sorted in place, so the caller's list is reordered. An empty list throws
     * IndexOutOfBoundsException at the first get.
     */
    public RefreshBookListRequest(Context context, String distributionId, ArrayList<Date> date,
                                  ArrayList<Long> books, JSONArray type, String user, String clientId) {
        JSONArray bookIdList = new JSONArray();
        for (Long id : books) {
            bookIdList.put(id);
        }
        Collections.sort(date);
        this.context = context;
        this.distributionId = distributionId;
        // Milliseconds divided by 1000 with integer truncation: 90500 ms becomes 90.
        this.refreshTime = date.get(0).getTime() / 1000;
        this.clientId = clientId;
        String url = ServiceConstant.SERVICE_SERVER_ROOT +
                String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s",
                        distributionId, date.get(0).getTime() / 1000, clientId);
        networkCall = new HttpServiceCall(url, context);
        this.userToken = user;
        networkCall.addHeader("Content-Type", "application/json");
        networkCall.addHeader("Accept", "application/json");
        networkCall.addHeader("usertoken", user);
        String hashUrl = null;
        try {
            // The signed text is the full URL followed directly by the JSON body; if building the
            // body fails, an empty string is hashed instead.
            hashUrl = url + buildBody(bookIdList, type);
        } catch (JSONException e) {
            e.printStackTrace();
            hashUrl = "";
        }
        networkCall.addHeader("hash", computeHash(url, hashUrl));

        try {
            // The body is built again here from the same array and type, so it matches the text
            // that was hashed above.
            networkCall.setBody("", buildBody(bookIdList, type));
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Signs the request: the key comes from the length of url with the server prefix removed, and
     * the hash covers urlRequest (URL plus body) with the same prefix removed. The plaintext
     * "bodyHash:serverTime:token" is then encrypted.
     */
    private String computeHash(String url, String urlRequest) {
        String serverURL = context.getResources().getString(R.string.server_pointing_protoType);
        url = url.replace(serverURL, "");
        // A path of 80 characters gives the key "80" followed by the fixed suffix, whatever the
        // body length.
        String hashKey = url.length() + "HASH_KEY_PLACEHOLDER";
        String timeStamp = SecurityUtil.hash(urlRequest.replace(serverURL, ""));
        long serverTime = SecurityUtil.getServerTime(context);
        String userToken = this.userToken;
        String hash = timeStamp + ":" + serverTime + ":" + userToken;
        return SecurityUtil.encrypt(hash, hashKey);
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject responseObj = new JSONObject(getRequestInfo().getResponse());
            // Unlike the download request, this writes only this call's URL; the shared server
            // root is left unchanged.
            if (responseObj.has("responseMsg")) {
                String newURL = responseObj.getString("responseMsg");
                // The new root is used directly as a prefix, so it must end with a slash for the
                // path to join correctly.
                newURL += String.format("services/api/reader/distribution/%1$s/Android/v1/refreshBooks?t=%2$s&clientID=%3$s",
                        distributionId, refreshTime, clientId);
                networkCall.setUrl(newURL);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isRequestSuccessful(String str) {
        try {
            JSONObject responseObj = new JSONObject(str);
            // A missing responseCode or a body that is not JSON both end in false.
            return responseObj.getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public HttpServiceCall getRequestInfo() {
        return networkCall;
    }

    public SERVICETYPES getServiceType() {
        return SERVICETYPES.REFRESH_BOOKLIST;
    }

    @Override
    public IServiceResponse getData() {
        return response;
    }

    @Override
    public boolean canRedirect() {
        // Reports that this request does not redirect, although updateRedirectionUrl is
        // implemented.
        return false;
    }

    /**
     * Produces {"bookids":[...],"type":[...]}. Both the hash and the POST body come from this
     * method.
     */
    private String buildBody(JSONArray booksIdList, JSONArray type) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("bookids", booksIdList);
        json.put("type", type);
        return json.toString();

    }

    @Override
    public void setErrorMessage(String str) {
        response = new RefreshBookListResponse();
        // All three exception names produce code 1, and the specific 1001, 1002 or 1003 is held
        // only in the "connectionerror" entry.
        if (str.equalsIgnoreCase("ConnectTimeoutException")) {
            response.setSuccess(false);
            HashMap<String, Integer> errorSet = new HashMap<>();
            errorSet.put("connectionerror", 1001);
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
            try {
                // A body that is not JSON marks the response unsuccessful with no error object
                // attached.
                try {
                    JSONObject obj = new JSONObject(str);
                    response.setSuccess(false);
                    response.setErrorMessage(buildError(obj));
                } catch (JSONException e) {
                    response.setSuccess(false);
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public HttpMethod getNetworkRequest() {
        return HttpMethod.POST;
    }

    @Override
    public void fillData(String str) {
        // The trimmed body's hash is compared with the first part of the decrypted "hash" header.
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
        // Only a three-part decrypted header is used. A non-numeric middle part throws
        // NumberFormatException from this method, because it is outside any try.
        if (storedHash != null && !storedHash.isEmpty() && storedHash.split(":").length == 3) {
            storedTime = storedHash.split(":")[0];
            storedMillis = Long.parseLong(storedHash.split(":")[1]);
            userToken = storedHash.split(":")[2];

        }
        Date nowDate = new Date();
        elapsedTime(new Date(storedMillis), nowDate, TimeUnit.MINUTES);

        // When the token or the body hash does not match, no response is created and getData keeps
        // its previous value.
        if (userToken.equalsIgnoreCase(this.userToken) && key.equals(storedTime)) {
            response = new RefreshBookListResponse();
            try {
                try {
                    JSONObject obj = new JSONObject(str);
                    // The whole reply is stored as a string for later parsing; success depends
                    // only on responseCode being "200".
                    response.setmBookResponse(obj.toString());
                    response.setSuccess(obj.getString("responseCode").equalsIgnoreCase("200"));
                } catch (JSONException e) {
                    response.setSuccess(false);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Converts the millisecond difference between the two dates into the given unit, truncating
     * toward zero.
     */
    public static long elapsedTime(Date startDate, Date endDate, TimeUnit
            elapsedUnit) {
        long microSecondsDiff = endDate.getTime() - startDate.getTime();
        return elapsedUnit.convert(microSecondsDiff, TimeUnit.MILLISECONDS);

    }

    /**
     * Uses optJSONObject, so an invalidFields value that is not an object is ignored rather than
     * causing a failure. A missing responseCode ends in null.
     */
    private ServiceException buildError(JSONObject obj) {
        try {
            HashMap fields = null;
            if (obj.optJSONObject("invalidFields") != null) {
                fields = (HashMap) ServiceConstant.jsontoMap(obj.getJSONObject("invalidFields"));
            }
            return new ServiceException(obj.getInt("responseCode"),
                    obj.has("responseMsg") ? obj.getString("responseMsg") : "",
                    getServiceType(), fields);
        } catch (Exception e) {
        }
        return null;

    }


}
