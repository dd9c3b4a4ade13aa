/*
 * Requests offline download details for a list of book ids in one distribution through a signed
 * POST. The reply is accepted only after a signed hash header is checked against the body and the
 * user token. The constructor sets headers, stores the token, then signs the path plus JSON body
 * through buildHash. fillData decrypts the reply's hash header with a key derived from its
 * content-length, compares the parts, and only then builds a list of DownloadDeleteBookResponseVo
 * from downloadDetails. A reply that fails the check leaves the response untouched, so getData
 * returns whatever was set before, or null.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.epubreader.R;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.DownloadAllBooksResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class DownloadAllBooksRequest implements ServiceRequestHandle {
    private final Context context;
    private final String distributionId;
    private final String clientId;
    private HttpServiceCall request;
    private DownloadAllBooksResponse response;
    /**
     * Starts empty and is filled in the constructor before the hash is built; fillData compares
     * the reply's signed token with it.
     */
    private String userToken = "";

    public DownloadAllBooksRequest(Context context, String distributionId, JSONArray bookIds, String userToken, String clientId) {
        this.context = context;
        this.distributionId = distributionId;
        this.clientId = clientId;
        // The query fixes state=offline and carries the client id; updateRedirectionUrl reuses the
        // same path under a new root.
        String url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBooks?state=offline&clientID=%2$s", new Object[]{distributionId, clientId});
        this.request = new HttpServiceCall(url, context);
        try {
            this.request.addHeader("usertoken", userToken);
            this.request.addHeader("Content-Type", "application/json");
            this.request.addHeader("Accept", "application/json");
            // The token must be stored before the next line, because buildHash embeds
            // this.userToken in the signed text; setting it later would sign the empty starting
            // value.
            this.userToken = userToken;
            // The signed content is the URL directly followed by the body string, for example
            // "...clientID=c{"bookIds":[5,9]}".
            this.request.addHeader("hash", buildHash(url, url + buildBookIdsBody(bookIds)));
            this.request.setBody("", buildBookIdsBody(bookIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Signs the request path and body with the current time and the user token.
    private String buildHash(String url, String signedContent) {
        // Both the key and the signed text first drop the server_pointing_protoType string. The
        // key is the length of what remains followed by a fixed suffix, so a remaining URL of 90
        // characters gives a key beginning "90".
        String key = url.replace(this.context.getResources().getString(R.string.server_pointing_protoType), "").length() + "HASH_KEY_SALT";
        // The plaintext has three colon-separated parts: the hash of the content, the server time
        // from SecurityUtil, and the user token. This is the same three-part shape that fillData
        // splits out of the reply's header.
        return SecurityUtil.encrypt(SecurityUtil.hash(signedContent.replace(this.context.getResources().getString(R.string.server_pointing_protoType), "")) + ":" + SecurityUtil.getServerTime(this.context) + ":" + this.userToken, key);
    }

    @Override
    public void updateRedirectionUrl() {
        try {
            JSONObject json = new JSONObject(getRequestInfo().getResponse());
            if (json.has("responseMsg")) {
                // The new root comes from responseMsg, with the same distribution id and client id
                // in the path.
                this.request.setUrl(json.getString("responseMsg") + String.format("services/api/reader/distribution/%1$s/ANDROID/bulkDownloadBooks?state=offline&clientID=%2$s", new Object[]{this.distributionId, this.clientId}));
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
        return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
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

    /**
     * Wraps the array under "bookIds". The constructor calls this twice, and the same array gives
     * the same string both times.
     */
    private String buildBookIdsBody(JSONArray bookIds) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("bookIds", bookIds);
        return body.toString();
    }

    @Override
    public void fillData(String responseText) {
        // The body is trimmed before hashing, so surrounding whitespace does not change the
        // compared hash.
        String bodyHash = SecurityUtil.hash(responseText.trim());
        long currentTime = SecurityUtil.getServerTime(this.context);
        Date date = new Date(currentTime);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        simpleDateFormat.format(date);
        // The decryption key has the same shape as buildHash's key but uses the reply's
        // content-length header value in place of a path length, for example "512" plus the fixed
        // suffix.
        String signature = SecurityUtil.decrypt(this.request.getConnection().getHeaderField("hash"), this.request.getConnection().getHeaderField("content-length") + "HASH_KEY_SALT");
        String signedHash = "";
        String signedToken = "";
        // Only a plaintext with exactly three colon parts is used: part 0 is the signed hash and
        // part 2 the token, while the middle time is not read here. For anything else, both stay
        // empty.
        if (signature != null && !signature.isEmpty() && signature.split(":").length == 3) {
            signedHash = signature.split(":")[0];
            signedToken = signature.split(":")[2];
        }
        // Only accept the body when the signed hash header matches it and the user token.
        if (signedToken.equalsIgnoreCase(this.userToken) && bodyHash.equals(signedHash)) {
            // The token comparison ignores case but the hash must match exactly. A response object
            // is created only after this check passes.
            this.response = new DownloadAllBooksResponse();
            try {
                JSONObject json = new JSONObject(responseText);
                ArrayList bookList = new ArrayList();
                if (json.has("downloadDetails")) {
                    JSONArray details = json.getJSONArray("downloadDetails");
                    int i = 0;
                    // Each entry becomes one value object. Absent keys leave that object's field
                    // at its own default, and bookid is read as a long.
                    while (i < details.length()) {
                        DownloadDeleteBookResponseVo downloadDeleteBookResponseVo = new DownloadDeleteBookResponseVo();
                        JSONObject entry = details.getJSONObject(i);
                        if (entry.has("responseMsg")) {
                            downloadDeleteBookResponseVo.setBookUrl(entry.getString("responseMsg"));
                        }
                        if (entry.has("fileSize")) {
                            downloadDeleteBookResponseVo.setFileSize(entry.getString("fileSize"));
                        }
                        if (entry.has("content_ownership")) {
                            downloadDeleteBookResponseVo.setContentOwnership(entry.getString("content_ownership"));
                        }
                        if (entry.has("bookid")) {
                            downloadDeleteBookResponseVo.setBookId(entry.getLong("bookid"));
                        }
                        bookList.add(downloadDeleteBookResponseVo);
                        i++;
                    }
                }
                // The list is set before the success flag, so a reply without responseCode keeps
                // its parsed list and the JSONException on the next line only sets success false.
                this.response.setDownloadBooksAllResponseObj(bookList);
                this.response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200"));
            } catch (JSONException e) {
                // A JSONException inside the loop comes before the list is set, so the response
                // then has success false and no list.
                this.response.setSuccess(false);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void setErrorMessage(String error) {
        HashMap hashMap;
        // Every case here uses exception code 1, with 1001, 1002 or 1003 only in the detail map
        // under "connectionerror".
        this.response = new DownloadAllBooksResponse();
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
            // Unlike the other requests, an absent invalidFields gives an empty map rather than
            // null. A missing responseCode or any exception returns null.
            return new ServiceException(json.getInt("responseCode"), json.has("responseMsg") ? json.getString("responseMsg") : "", getServiceType(), json.has("invalidFields") ? (HashMap) ServiceConstant.jsontoMap(json.getJSONObject("invalidFields")) : new HashMap());
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isRequestSuccessful(String responseText) {
        try {
            // This check reads only responseCode and does not apply the signature test that
            // fillData uses.
            return new JSONObject(responseText).getString("responseCode").equalsIgnoreCase("200");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }
}
