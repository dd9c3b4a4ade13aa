/*
 * Builds a GET request for a caller-supplied URL, with cookies enabled and no extra headers, and
 * keeps the reply text. fillData stores "responseMsg" if it is present, or else the whole body,
 * and marks success whatever the response code is. On a redirect, "responseMsg" becomes the static
 * server root shared by every request class, and the URL is rebuilt by putting the connection's
 * current file path under that root. Errors follow the same transport-name or JSON-body split as
 * the other requests.
 */
package app.service.request;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.exoplayer3.util.Log;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ToCTimeIndexResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *Module       	 :  READER SERVICES
 *
 *Description  	 : TocTimeIndexRequest.java is used for build request for TOC Time Index.
 *
 */
public class TocTimeIndexRequest implements ServiceRequestHandle {

	private HttpServiceCall request;
	private ToCTimeIndexResponse response;

	// builds the request for the given URL with cookies enabled
	public TocTimeIndexRequest(Context context,
			String toctimeIndexRequestUrl) {
		// The URL is used exactly as given; nothing from the server root is added here.
		request = new HttpServiceCall(toctimeIndexRequestUrl, context);
		request.setUseCookies(true);
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.TOC_TIME_INDEX_REQUEST;
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	/**
	 * returns true if the response code is 200
	 */
	@Override
	public boolean isRequestSuccessful(String data) {
		try {
			JSONObject reponseData = new JSONObject(data);
			String responseCode = reponseData.getString("responseCode");

			if (responseCode.equalsIgnoreCase("200"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * set request response data
	 */
	@Override
	public void fillData(String data) {
		Log.e("TAG", "fillData response");
		// Null or empty data leaves the response untouched, so getData may still return null.
		if (!TextUtils.isEmpty(data)) {
			try {
				JSONObject responseMsgData1 = new JSONObject(data);
				// Created only after the body parses as JSON, so a non-JSON body keeps any
				// previous response.
				response = new ToCTimeIndexResponse();
				if (responseMsgData1.has("responseMsg")) {
					response.setData(responseMsgData1
							.getString("responseMsg"));
				} else {
					response.setData(data);
				}

				// Success is set whether or not the body carries a 200 "responseCode".
				response.setSuccess(true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * set error message data
	 */
	@Override
	public void setErrorMessage(String data) {
		response = new ToCTimeIndexResponse();
		// A null data throws NullPointerException here. The codes 1001 to 1003 serve as both the
		// exception code and the connectionerror value.
		if (data.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);

			response.setErrorMessage(new ServiceException(1001,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields));

		} else if (data.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);

			response.setErrorMessage(new ServiceException(1002,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields));
		} else if (data.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);

			response.setErrorMessage(new ServiceException(1003,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFields));
		} else {
			try {
				JSONObject reponseData = new JSONObject(data);
				response.setSuccess(false);
				response.setErrorMessage(buildException(reponseData));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject responseMsgData = new JSONObject(getRequestInfo()
					.getResponse());
			if (responseMsgData.has("responseMsg")) {
				String dbname = responseMsgData.getString("responseMsg");
				// Changes the root for every request built afterwards, not only for this one.
				ServiceConstant.SERVICE_SERVER_ROOT = dbname;

				updateRequestUrl();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void updateRequestUrl() {
		// the same file as before, under the new root
		String url = ServiceConstant.SERVICE_SERVER_ROOT
				+ request.getConnection().getURL().getFile().substring(1);

		request.setUrl(url);
	}

	private ServiceException buildException(JSONObject reponseData) {
		ServiceException se = null;
		try {
			HashMap map = null;
			// Without "invalidFields" the map stays null. A missing "responseCode" makes getInt
			// throw, and the method returns null.
			if (reponseData.has("invalidFields")) {
				JSONObject invalidFields = reponseData
						.getJSONObject("invalidFields");
				map = (HashMap) ServiceConstant
						.jsontoMap(invalidFields);
			}
			se = new ServiceException(reponseData.getInt("responseCode"),
					reponseData.has("responseMsg") ? reponseData
							.getString("responseMsg") : "",
					getServiceType(), map);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return se;
	}

}
