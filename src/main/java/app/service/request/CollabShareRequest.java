/*
 * Builds a GET request for the current user's collaboration share data and turns the JSON reply
 * into a response holding one entry per shared item with its list of integer ids. The constructor
 * fixes the URL and headers once on a single HttpServiceCall. isRequestSuccessful and fillData
 * both read "responseCode" as a string, and fillData passes the parsed body to parseShareList.
 * setErrorMessage replaces the response with a failed one whose ServiceException comes either from
 * a transport-failure name or from a JSON error body. Redirects are refused, so
 * updateRedirectionUrl has nothing to do.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationShareDataResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.user.UserIdProvider;

public class CollabShareRequest implements ServiceRequestHandle {

	private HttpServiceCall request = null;
	/**
	 * Stays null until fillData or setErrorMessage runs, so getData returns null before then.
	 */
	private FetchCollaborationShareDataResponse response;

	// builds the request URL for the current user
	public CollabShareRequest(Context context, long timestamp,
			String shareIncomingDate, String userToken) {
		
		// The user id comes from UserIdProvider, not from a parameter. The path segment after
		// ANDROID is the timestamp argument, and the timeStamp query value is shareIncomingDate:
		// user 42, timestamp 1700 and date D give
		// ".../user/42/ANDROID/1700/fetchCollabShareData?timeStamp=D".
		String context1 = ServiceConstant.SERVICE_SERVER_ROOT
	            + String.format(
	                    "services/api/reader/user/%1$s/ANDROID/%2$s/fetchCollabShareData?timeStamp=%3$s",
	                    UserIdProvider.getUserId(context), timestamp,shareIncomingDate );
		
		request = new HttpServiceCall(context1, context);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", userToken);
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	/**
	 * returns true if the response code is 200
	 */
	@Override
	public boolean isRequestSuccessful(String data) {
		try {
			JSONObject reponseData = new JSONObject(data);
			// A missing key or a non-JSON body throws JSONException, which is caught below and
			// yields false.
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
		// Created before parsing, so even a malformed body leaves getData a non-null object that
		// has only the fields set before the failure.
		response = new FetchCollaborationShareDataResponse();

		try {
			JSONObject reponseData = new JSONObject(data);
			String responseCode = reponseData.getString("responseCode");
			if (responseCode.equalsIgnoreCase("200"))
				response.setSuccess(true);
			else
				response.setSuccess(false);
			// The list is parsed whatever the response code is, so a non-200 reply can still carry
			// entries.
			ArrayList<FetchedResponseObjectVO> list=parseShareList(reponseData);
			response.setFetchCollaborationShareDataList(list);
		} catch (Exception e) {
		
		}
	}
	
	/**
	 * Returns an empty list when "ugcSharelist" is absent. It returns null when a JSON error
	 * escapes the inner try, for example a non-array list or an entry without "ugcID", and this
	 * drops the entries already parsed.
	 */
	private ArrayList<FetchedResponseObjectVO> parseShareList(JSONObject response1) {
		ArrayList<FetchedResponseObjectVO> browseVos = new ArrayList<FetchedResponseObjectVO>();
		FetchedResponseObjectVO browseVo;
		String code="";
		try {
			if(response1.has("ugcSharelist")){
				JSONArray ugcIDListobject = response1.getJSONArray("ugcSharelist");
				 for(int i = 0; i< ugcIDListobject.length(); i++) {
					 JSONObject codeobject = ugcIDListobject.getJSONObject(i);
					 // Empty objects are skipped, so they add no entry with a blank id.
					 if(codeobject.length()>0){
						 code = codeobject.getString("ugcID");
						 ArrayList<Integer> sharedIdList=new ArrayList<Integer>();
						 // A missing or malformed "shareList" still adds the entry; its id list
						 // keeps whatever numbers were read before the failing index.
						 try{
						JSONArray array = codeobject.getJSONArray("shareList");
						for (int j = 0; j < array.length(); j++) {
							// The cast keeps only the low 32 bits, so 4294967297 becomes 1.
							sharedIdList.add((int) array.getLong(j));
						}
						 }catch(JSONException e)
						 {
							 e.printStackTrace();
						 }
						 browseVo =new FetchedResponseObjectVO(code,sharedIdList);
						 browseVos.add(browseVo);
			        }
				
				  }
				return browseVos;
				
			}
			else return browseVos;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * set error message data
	 */
	@Override
	public void setErrorMessage(String data) {
		response = new FetchCollaborationShareDataResponse();

		// Transport failures arrive as exception names, matched case-insensitively. Each one maps
		// to connectionerror 1001, 1002 or 1003, with 1 as the exception's first argument. A null
		// data throws NullPointerException here.
		if (data.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1001);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(),
					invalidFields));

		} else if (data.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1002);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(),
					invalidFields));
		} else if (data.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> invalidFields = new HashMap<String, Integer>();
			invalidFields.put("connectionerror", 1003);

			response.setErrorMessage(new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(),
					invalidFields));
		} else {
			// If the text is not JSON, the constructor throws before setSuccess, and the empty
			// catch leaves the new response with neither a success flag nor an error set.
			try {
				JSONObject reponseData = new JSONObject(data);
				response.setSuccess(false);
				response.setErrorMessage(buildException(reponseData));
			} catch (Exception e) {

			}
		}
	}

	@Override
	public void updateRedirectionUrl() {
	}
	
	private ServiceException buildException(JSONObject reponseData) {
		ServiceException se = null;
		try {
			JSONObject invalidFields = reponseData
					.optJSONObject("invalidFields");
			// If jsontoMap returns a map that is not a HashMap, the cast fails and the catch makes
			// this method return null.
			HashMap map = (HashMap) ServiceConstant
					.jsontoMap(invalidFields);

			// A missing "responseCode" also ends in the catch, so setErrorMessage then stores a
			// null error.
			se = new ServiceException(reponseData.getInt("responseCode"),
					reponseData.has("responseMsg") ? reponseData
							.getString("responseMsg") : "",
					getServiceType(), map);
		} catch (Exception e) {
		}

		return se;
	}
}
