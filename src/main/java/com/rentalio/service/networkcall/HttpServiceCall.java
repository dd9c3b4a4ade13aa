package com.rentalio.service.networkcall;

import app.util.user.UserIdProvider;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.epubreader.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * this calss will perform http calls
 * 
 * 
 */
public class HttpServiceCall {

	/**
	 * Each instance holds one request's state; response and connection are overwritten by every
	 * performRequest call.
	 */
	private String url;
	private HashMap<String, String> queryParams;
	private HashMap<String, String> requestHeaders;
	private String body;
	private String response;
	private Context context;
	private String appName = "";
	private String appVersion = "";
	private String sdkVersion = "";
	String userAgent;
	private String actionMode = "";
	HttpURLConnection connection = null;
	private Exception failure;

	/**
	 * 
	 * @return HttpURLConnection
	 */
	public HttpURLConnection getConnection() {
		return connection;
	}

	private boolean useCookies = false;

	/**
	 * 
	 * @param useCookies
	 */
	public void setUseCookies(boolean useCookies) {
		this.useCookies = useCookies;
	}

	/**
	 * 
	 * @param url
	 * @param applicationContext
	 */
	public HttpServiceCall(String url, Context applicationContext) {
		this.url = url;
		this.context = applicationContext;
		requestHeaders = new HashMap<String, String>();
		queryParams = new HashMap<String, String>();

		appName = KitabooSDKModel.getInstance().getAppName();
		appVersion = KitabooSDKModel.getInstance().getAppVr();
		sdkVersion = context.getResources()
				.getString(R.string.sdk_version_name);
	}

	/**
	 * 
	 * @param url
	 * @param applicationContext
	 * @param mode
	 */
	public HttpServiceCall(String url, Context applicationContext, String mode) {
		this.url = url;
		this.context = applicationContext;
		requestHeaders = new HashMap<String, String>();
		queryParams = new HashMap<String, String>();
		this.actionMode = mode;

		appName = KitabooSDKModel.getInstance().getAppName();
		appVersion = KitabooSDKModel.getInstance().getAppVr();
		sdkVersion = context.getResources()
				.getString(R.string.sdk_version_name);
	}

	/**
	 * 
	 * @param key
	 * @param value
	 */
	public void addHeader(String key, String value) {

		if (requestHeaders != null) {
			requestHeaders.put(key, value);
		}

	}

	/**
	 * 
	 * @return String
	 */
	private String buildQueryString() {

		StringBuffer resultString = new StringBuffer();
		if (!queryParams.isEmpty()) { 
			resultString.append("?");
			// The query string is built from requestHeaders, not queryParams; queryParams only
			// gates whether a "?" is added, and each entry is removed while iterating.
			Iterator<Map.Entry<String, String>> header = requestHeaders.entrySet().iterator();
			while (header.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry keyValueMap = header.next();
				// The first pair gets no "&" because the buffer then holds only "?", length 1.
				resultString.append(
						(resultString.length() > 1 ? "&" : "") + keyValueMap.getKey().toString() + "="
								+ UserIdProvider.encode(keyValueMap.getValue().toString()));
				header.remove();

			}
		}

		return resultString.toString();
	}

	/**
	 * this method will be used to set body in the request
	 * @param requestBodyName
	 * @param requestBody
	 */
	public void setBody(String requestBodyName, String requestBody) {
		// requestBodyName is ignored; only the body text is kept.
		body = requestBody;
	}

	/**
	 * this method will add heade in the request
	 *
	 * @param conn
	 */
	private void applyHeaders(final HttpURLConnection conn) {
		// Entries are removed as they are applied, so headers added with addHeader are sent once;
		// a second request on this instance sends none unless they are added again.
		Iterator<Map.Entry<String, String>> header = requestHeaders.entrySet().iterator();
		while (header.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry keyValueMap = header.next();
			conn.setRequestProperty(keyValueMap.getKey().toString(),
					keyValueMap.getValue().toString());
			header.remove();

		}

	}

	/**
	 * this method will execute the request according to given method
	 * @param method
	 * @throws Exception
	 */
	public void execute(HttpMethod method) throws Exception {

		failure = null;
		performRequest(method);
		// a failed connection or an error status is handed on, for the caller to tell apart
		if (failure != null) {
			throw failure;
		}
	}

	/**
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;

	}

	/**
	 * this method will write the request to the server
	 * 
	 * @param httpUrlConnection
	 */
	private void writeBody(final HttpURLConnection httpUrlConnection) {

		try {
			if (body != null) {
				DataOutputStream dos = new DataOutputStream(
						httpUrlConnection.getOutputStream());
				// The body is sent as UTF-8 bytes.
				dos.write(body.getBytes("UTF-8"));
				dos.flush();
				dos.close();

			}

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * this method will take method type and decide what type of request is to
	 * be made and make request and return response
	 * @param method
	 */
	private boolean performRequest(HttpMethod method) {
		boolean result;
		try {

			switch (method) {
			case POST:
				connection = (HttpURLConnection) new URL(url)
						.openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				applyUserAgent(connection);
				applyHeaders(connection);
				writeBody(connection);

				break;

			case GET:
				connection = (HttpURLConnection) new URL(url+buildQueryString())
						.openConnection();
				connection.setRequestMethod("GET");
				// With cookies on, only the stored cookies of the request's host go out; user agent
				// and custom headers are skipped on this path.
				if (useCookies) {
					if (GlobalDataManager.getInstance().getCookieManager()
							.getCookieStore().get(connection.getURL().toURI()).size() > 0) {
						// Stored cookies are joined with ';'
						connection.setRequestProperty(
								"Cookie",
								TextUtils.join(
										";",
										GlobalDataManager.getInstance()
												.getCookieManager()
												.getCookieStore().get(connection.getURL().toURI())));
					}

				} else {
					applyUserAgent(connection);
					applyHeaders(connection);
				}

				connection.setDoInput(true);
				connection.setDoOutput(false);

				break;
			case DELETE:
				// DELETE and PUT reuse the previous connection, which is null on a fresh instance
				// and is a disconnected connection after any earlier request.
				connection.setRequestMethod("DELETE");
				break;
			case PUT:
				connection.setRequestMethod("PUT");
				break;
			default:
				break;
			}
			// For POST, writeBody has already opened the output stream, so the connection is
			// usually established by this point.
			connection.connect();

			int responseCode = connection.getResponseCode();
			String responseContentType = connection.getContentType();
			// getInputStream throws for error statuses, so those go to the catch block and return
			// false without reading any body.
			response = readStream(connection.getInputStream());

			// Check for cookies in the response

			if (!TextUtils.isEmpty(connection.getHeaderField("Set-Cookie"))
					&& !useCookies) {

				// When the flag is false, the body is replaced by a JSON object holding the status
				// and the first Set-Cookie value.
				if (!context.getResources().getBoolean(
						R.bool.isPerfomanceEnabled)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("responseCode", responseCode);
					jsonObject.put("cookie",
							connection.getHeaderField("Set-Cookie"));
					response = jsonObject.toString();
				}

				List<String> cookiesHeader = connection.getHeaderFields().get(
						"Set-Cookie");

				if (cookiesHeader != null) {
					// Every Set-Cookie header is added to the shared store under the answering
					// address, but only the first cookie parsed from each header is kept.
					for (String cookie : cookiesHeader) {
						GlobalDataManager
								.getInstance()
								.getCookieManager()
								.getCookieStore()
								.add(connection.getURL().toURI(),
										HttpCookie.parse(cookie).get(0));
					}
				}
				// useCookies is reset on every path, so it applies to one request only and must be
				// set again before the next.
				useCookies = false;
				result = true;
			} else if (response.isEmpty()) {
				useCookies = false;
				result = false;
			} else {

				useCookies = false;

				// A missing content type is treated as non-XML; a charset suffix is allowed.
				if (responseContentType != null
						&& responseContentType.toLowerCase().startsWith("application/xml")) {
					if (responseCode == 200) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("responseCode", responseCode);
						jsonObject.put("xmlData", response);
						response = jsonObject.toString();
						result = true;
					} else {
						result = false;
					}

				} else if (response.startsWith("[")) { // an array response carries
															// no response code, so
															// wrap it with one
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("responseMsg", response);
					jsonObject.put("responseCode", responseCode);
					response = jsonObject.toString();
					result = true;
				} else {

					// A body that is not a JSON object throws here and makes the call return
					// false.
					JSONObject responseJson = new JSONObject(response);

					if (responseJson.has("responseCode")
							&& (responseJson.getString("responseCode")
									.equalsIgnoreCase("200")))
					{
						result = true;
					}
					else if ((responseCode == 200)
							&& !(responseJson.has("responseCode"))) {
						// This check is always true inside this branch, so the response gets the
						// HTTP status added and result becomes true.
						if (responseCode == 200) {
							JSONObject jo = new JSONObject(
									response);
							jo.put("responseCode", responseCode);
							response = jo.toString();

						} else {
							// if the responseCode is not available or not ok
							// return false

							result = false;
						}

						result = true;
					}

					else {
						result = false;
					}

				}

			}

		} catch (Exception catchException) {
			catchException.printStackTrace();
			failure = catchException;
			// disconnect runs again in finally; connection may still be null here.
			if (connection != null) {
				connection.disconnect();
			}
			result = false;
		} finally {			
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private String readStream(InputStream is) {
		BufferedReader bReader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sBuilder = new StringBuilder();

		String line = null;
		try {
			while ((line = bReader.readLine()) != null) {
				// Every line, including the last, ends in "\n", so a non-empty body always ends
				// with a newline.
				sBuilder.append(line + "\n");
			}
		} catch (IOException ioException) {

			ioException.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException ioException) {
				ioException.printStackTrace();

			}
		}
		return sBuilder.toString();
	}

	/**
	 * this method will set the user agent of the client
	 * @param connection
	 */
	private void applyUserAgent(final HttpURLConnection connection) {

		// The only difference between the two forms is "/R" for no mode and "/A" when a mode was
		// given.
		if (actionMode.isEmpty()) {
			userAgent = "app(" + appVersion + "/" + appName + ")" + "sdk("
					+ sdkVersion + "/R)" + "device(android/"
					+ Build.VERSION.RELEASE + "/" + Build.MODEL + ")"
					+ "action(S)";
		} else {
			userAgent = "app(" + appVersion + "/" + appName + ")" + "sdk("
					+ sdkVersion + "/A)" + "device(android/"
					+ Build.VERSION.RELEASE + "/" + Build.MODEL + ")"
					+ "action(S)";
		}

		connection.setRequestProperty("User-Agent", userAgent);
	}

	/**
	 * 
	 * @return String
	 */
	public String getResponse() {
		return response;
	}
}
