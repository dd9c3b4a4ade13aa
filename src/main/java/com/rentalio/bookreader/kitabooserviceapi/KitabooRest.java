/*
 * Sends one HTTP request on an AsyncTask background thread and hands the reply text to a
 * KitabooAPI.apicallback on the main thread. doInBackground pulls named values from a list of
 * string pairs, fireRequest sends the request and reads the reply into a ServiceResponse, and
 * onPostExecute calls onSucess or onFail by that response's status. A non-empty OAuth value
 * selects a form-encoded branch; otherwise JSON headers and an optional JSON body are used. The
 * connection, response and body are held in fields, so an instance handles one request at a time.
 */
package com.rentalio.bookreader.kitabooserviceapi;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Pair;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import org.json.JSONObject;

public class KitabooRest extends AsyncTask<List<Pair<String, String>>, Void, ServiceResponse> {

    private HttpURLConnection urlConnection = null;
    /**
     * Timeouts are in milliseconds: 30000 allows 30 seconds to connect and 30 seconds between
     * reads.
     */
    int CONNECTION_TIMEOUT = 30000;
    int DATARETRIEVAL_TIMEOUT = 30000;
    /**
     * May be null, and onPostExecute then drops the result.
     */
    private KitabooAPI.apicallback mCallback;
    /**
     * Replaced at the start of each fireRequest call and returned by it.
     */
    private ServiceResponse mResponse;
    /**
     * Set only by the JSON branch when the body is non-empty; the POST write reads it back.
     */
    private String jsonBody;


    public KitabooRest(KitabooAPI.apicallback mCallback) {
        this.mCallback = mCallback;
    }

    /**
     * The \\A delimiter matches only the start of input, so next() returns the whole stream as one
     * token; an empty stream makes next() throw NoSuchElementException.
     */
    private String getResponseText(InputStream str) {
        return new Scanner(str).useDelimiter("\\A").next();
    }

    /**
     * Writes the encoded query as UTF-8, then closes the writer and the stream, which ends the
     * request body before the response code is read.
     */
    private void sendPostParams(OutputStream os, String query) throws IOException {
        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(os, "UTF-8"));

        writer.write(query);
        writer.flush();
        writer.close();
        os.close();

    }

    /**
     * Every argument must be non-null, since isEmpty is called on them; an empty string leaves
     * that header or body out. Any exception ends in a response with status false and the
     * exception's message instead of being thrown.
     */
    public ServiceResponse fireRequest(String Url, String JSONBody,
                                       String UserToken, String RequestMethod,String OAuth,
                                       String DeviceType, String Appversion) {
        StringBuffer buffer = new StringBuffer();
        InputStream is = null;

        try {
            // Created first inside the try so each catch below has an object to fill.
            mResponse = new ServiceResponse();
            URL url = new URL(Url);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
            urlConnection.setReadTimeout(DATARETRIEVAL_TIMEOUT);

            if (!UserToken.isEmpty()) {
                urlConnection.setRequestProperty("usertoken",
                        UserToken);
            }

            if (!DeviceType.isEmpty()) {
                urlConnection.setRequestProperty("mode",
                        DeviceType);
            }
            if (!OAuth.isEmpty()) {
                // OAuth requests send the user fields form-encoded
                urlConnection.addRequestProperty("Authorization", OAuth);
                urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                urlConnection.addRequestProperty("Accept", "*/*");
                // The method is set before getOutputStream, which connects implicitly; this branch
                // never calls connect() itself.
                urlConnection.setRequestMethod(RequestMethod);
                if ("POST".equals(RequestMethod)) {

                    // JSONBody must be a JSON object holding all seven keys; a missing key makes
                    // getString throw, and the general catch turns that into status false. For a
                    // userName of "a b" the query starts "userName=a%20b".
                    JSONObject jsonObj = new JSONObject(JSONBody);
                    Uri.Builder builder = new Uri.Builder()
                            .appendQueryParameter("userName", jsonObj.getString("userName"))
                            .appendQueryParameter("lastName", jsonObj.getString("lastName"))
                            .appendQueryParameter("firstName", jsonObj.getString("firstName"))
                            .appendQueryParameter("password", jsonObj.getString("password"))
                            .appendQueryParameter("email", jsonObj.getString("email"))
                            .appendQueryParameter("Role", jsonObj.getString("Role"))
                            .appendQueryParameter("authtoken", jsonObj.getString("authtoken"));

                    urlConnection.setDoInput(true);
                    // setDoOutput must be true before getOutputStream, or the connection refuses
                    // to provide one.
                    urlConnection.setDoOutput(true);
                    sendPostParams(urlConnection.getOutputStream(), builder.build().getEncodedQuery());
                }
            } else {
                // Json request body
                if (!JSONBody.isEmpty()) {
                    setJSONString(JSONBody);
                }
                if (!Appversion.isEmpty()) {
                    urlConnection.setRequestProperty("app-version", Appversion);
                }
                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod(RequestMethod);
                if ("POST".equals(RequestMethod)) {
                    // Must be set before connect(), as output cannot be enabled on an open
                    // connection.
                    urlConnection.setDoOutput(true);
                }
                urlConnection.connect();

                if ("POST".equals(RequestMethod)) {
                    OutputStream outputStream = urlConnection.getOutputStream();
                    OutputStreamWriter wr = new OutputStreamWriter(outputStream, "UTF-8");
                    // Writes the field set above; if JSONBody was empty, the field keeps whatever
                    // it held before, null on a fresh instance.
                    wr.write(getJSONString());
                    wr.flush();
                    wr.close();
                }
            }
            // Any 2xx code reads the input stream. Other codes read the error stream, yet the status
            // below is still true.
            if (urlConnection.getResponseCode() >= HttpURLConnection.HTTP_OK
                    && urlConnection.getResponseCode() < HttpURLConnection.HTTP_MULT_CHOICE) {
                is = new BufferedInputStream(urlConnection.getInputStream());
            } else {
                is = new BufferedInputStream(urlConnection.getErrorStream());
            }

            // Uses the platform default charset and drops line breaks, so a reply of "a\nb"
            // becomes "ab".
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            String temp;
            while ((temp = br.readLine()) != null) {
                buffer.append(temp);
            }
            mResponse.setResponseStatus(true);
            mResponse.setResponseMsg(buffer.toString());
        } catch (MalformedURLException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } catch (SocketTimeoutException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } catch (IOException e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } catch (Exception e) {
            mResponse.setResponseStatus(false);
            mResponse.setResponseMsg(e.getMessage());
        } finally {
            // A failure to close is ignored so it cannot replace the response already built.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ioe) {

                }
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }

        return mResponse;
    }

    public String getJSONString() {
        return jsonBody;
    }

    public void setJSONString(String jsonbody) {
        jsonBody = jsonbody;
    }


    /**
     * Reads only params[0]. Keys match case-insensitively, unknown keys are ignored, a repeated
     * key keeps its last value, and missing keys stay empty. With a valid URL but no RequestMethod
     * pair, setRequestMethod("") throws ProtocolException and the callback gets onFail.
     */
    @Override
    protected ServiceResponse doInBackground(List<Pair<String, String>>... params) {
        String requestUrl = "";
        String requestBody = "";
        String userToken = "";
        String requestMethod = "";
        String oAuth = "";
        String deviceType = "";
        String appVersion = "";

        if(params.length > 0) {
            // Each pair's first must be non-null; a null key throws here, outside fireRequest's
            // catches.
            for (Pair<String, String> objects : params[0]) {
                if(objects.first.equalsIgnoreCase("RequestUrl")) {
                    requestUrl = objects.second;
                } else if(objects.first.equalsIgnoreCase("RequestBody")) {
                    requestBody = objects.second;
                } else if(objects.first.equalsIgnoreCase("UserToken")) {
                    userToken = objects.second;
                } else if(objects.first.equalsIgnoreCase("RequestMethod")) {
                    requestMethod = objects.second;
                } else if(objects.first.equalsIgnoreCase("OAuth")) {
                    oAuth = objects.second;
                } else if(objects.first.equalsIgnoreCase("DeviceType")) {
                    deviceType = objects.second;
                } else if(objects.first.equalsIgnoreCase("Appversion")) {
                    appVersion = objects.second;
                }
            }
        }

        ServiceResponse rs = fireRequest(requestUrl,requestBody,userToken,requestMethod,oAuth,deviceType,appVersion);
        return rs;
    }

    @Override
    protected void onPostExecute(ServiceResponse serviceResponse) {
        super.onPostExecute(serviceResponse);
        if(mCallback != null) {
            // The status is true for any reply that was read, error codes included, so onSucess
            // can receive an error body.
            if (serviceResponse.getResposeStatus()) {
                mCallback.onSucess(serviceResponse.getResponseMsg());
            } else {
                mCallback.onFail(serviceResponse.getResponseMsg());
            }
        }
    }
}
