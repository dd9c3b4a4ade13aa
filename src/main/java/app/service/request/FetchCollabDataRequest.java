/*
 * Fetches the collaboration items of one book changed since a given timestamp and parses them into
 * a list of FecthCollaborationDataVO objects. The constructor puts the user id from
 * UserIdProvider, the book id, the timestamp and the book version into the URL and sends the token
 * as a header. fillData sets the success flag from responseCode and then stores the list from
 * parseCollabList. setErrorMessage instead builds a failed response carrying a ServiceException.
 * Redirection is off, and updateRedirectionUrl does nothing.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.user.UserIdProvider;

public class FetchCollabDataRequest implements ServiceRequestHandle {
	private HttpServiceCall request = null;
	private FetchCollaborationResponse response;
	public FetchCollabDataRequest(Context context, long bookId, String currentTimeStamp, String bookVersion, String usertoken) {
		// With bookId 42, timestamp "1700" and version "2" the path ends
		// ".../ANDROID/42/v3.9.4/fetchCollabData?timestamp=1700&bookVersion=2"; the values are
		// inserted without URL encoding.
		String server_url = ServiceConstant.SERVICE_SERVER_ROOT
				+ String.format("services/api/reader/collab/%1$s/ANDROID/%2$s/v3.9.4/fetchCollabData?timestamp=%3$s&bookVersion=%4$s",
						UserIdProvider.getUserId(context), bookId, currentTimeStamp, bookVersion);
		request = new HttpServiceCall(server_url, context);
		request.addHeader("usertoken", usertoken);
	}

	@Override
	public HttpMethod getNetworkRequest() {
		return HttpMethod.GET;
	}

	@Override
	public boolean isRequestSuccessful(String response) {
		JSONObject json;
		try {
			json = new JSONObject(response);
			String status = json.getString("responseCode");

			return status.equalsIgnoreCase("200");

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	public SERVICETYPES getServiceType() {
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
	}

	@Override
	public IServiceResponse getData() {
		return response;
	}

	@Override
	public void fillData(String resp) {
		response = new FetchCollaborationResponse();
		try {
			JSONObject json = new JSONObject(resp);
			response.setSuccess(json.getString("responseCode").equalsIgnoreCase("200")); 
			response.setFetchCollabList(parseCollabList(json));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns null when ugcList is absent or is not an array. Empty item objects are skipped, and
	 * an item whose fields or constructor throw is logged and skipped while the loop goes on.
	 * Every item gets the reply's top-level timestamp, or UserIdProvider's current timestamp when
	 * the reply has none.
	 */
	private ArrayList<FecthCollaborationDataVO> parseCollabList(JSONObject json){
		
		ArrayList<FecthCollaborationDataVO> fecthCollaborationDataVOList = new ArrayList<FecthCollaborationDataVO>();
		
		String timeStamp;
		// Serves as the page for any leading items that come before the first item carrying a
		// pageId.
		String pageID = "0";
		JSONArray ugcList;
		try {
			timeStamp = json.has("timestamp") ? json.getString("timestamp") : UserIdProvider.getCurrentTimestamp();
			ugcList = json.getJSONArray("ugcList");
			for(int index = 0; index < ugcList.length(); index++){
				JSONObject collabDataJsonObject = ugcList.getJSONObject(index);
				if(collabDataJsonObject.length() > 0){
					try{
						collabDataJsonObject.optString("localId");
						// optString returns "" for an absent key, so missing fields become empty
						// strings rather than failing the item.
						String collabId=collabDataJsonObject.optString("id");
						String ugcData=collabDataJsonObject.optString("ugcData");
						String type=collabDataJsonObject.optString("type");
						String createdOn=collabDataJsonObject.optString("createdOn");
						String createdBy=collabDataJsonObject.optString("createdBy");
						String metadata=collabDataJsonObject.optString("metadata");
						// Items without a pageId keep the previous item's page.
						if(collabDataJsonObject.has("pageId"))
						pageID=collabDataJsonObject.optString("pageId");
						String status=collabDataJsonObject.optString("status");
						String important=collabDataJsonObject.optString("important");
						String actionTaken=collabDataJsonObject.optString("actionTaken");
						
						String noteShared="";
						if(collabDataJsonObject.has("noteShared"))
							noteShared=collabDataJsonObject.optString("noteShared");
						
						String folioID= collabDataJsonObject.optString("folioID");
						fecthCollaborationDataVOList.add(new FecthCollaborationDataVO(collabId, ugcData, type, createdOn, createdBy, metadata, pageID, status, important,actionTaken, timeStamp, folioID));
					}catch(Exception e){
						e.printStackTrace();
					}
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}catch(Exception e){
			e.printStackTrace();
			return null;
		}
		return fecthCollaborationDataVOList;
	}
	
	/**
	 * Any exception, including one from jsontoMap or a missing responseCode, makes this method
	 * return null, and setErrorMessage then stores that null as the error.
	 */
	private ServiceException buildServiceException(JSONObject json) {
		try {
			JSONObject errorfields = json.optJSONObject("invalidFields");
			@SuppressWarnings({"unchecked", "rawtypes"})
			HashMap errorCodeMap = (HashMap) ServiceConstant
					.jsontoMap(errorfields);
			String errormsg = "";
			if(json.has("responseMsg")){
				errormsg = json.getString("responseMsg");
			}
			
			ServiceException serviceException = new ServiceException(
					json.getInt("responseCode"), errormsg, getServiceType(),
					errorCodeMap);
			return serviceException;
		} catch (Exception e) {
			return null;
		}
	}
	@Override
	public void setErrorMessage(String msg) {
		response = new FetchCollaborationResponse();
		if (msg.equalsIgnoreCase("ConnectTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1001);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_CONNECTIONEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else if (msg.equalsIgnoreCase("SocketTimeoutException")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1002);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_SOCKETTIMEOUTEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		}else if (msg.equalsIgnoreCase("Exception")) {
			response.setSuccess(false);
			HashMap<String, Integer> errorCodeMap = new HashMap<String, Integer>();
			errorCodeMap.put("connectionerror", 1003);
			ServiceException serviceException = new ServiceException(1,
					"SERVER_UNKNOWNEXCEPTION", getServiceType(), errorCodeMap);
			response.setErrorMessage(serviceException);
		} else {
			JSONObject json;
			try {
				json = new JSONObject(msg);
				response.setSuccess(false);
				ServiceException serviceException = buildServiceException(json);

				response.setErrorMessage(serviceException);
			} catch (Exception e) {
			}
		}
	}
	@Override
	public void updateRedirectionUrl() {
		
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

}
