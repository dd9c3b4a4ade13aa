package app.service.request;

import android.content.Context;


import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class will search the book details on the server by elastic search.

public class ElasticSearchRequest implements ServiceRequestHandle{

	private HttpServiceCall request;
	private ElasticSearchResponse response;
	private String distributionId;
	
	/**
	 * Constructor initializing all required member elements
	 * @param from
	 * @param limit
	 * @param searchText
	 * @param bookList
	 * @param librariesArray
	 * @param artifactSearchValue
	 * @param usertoken
	 * @param distributionId
	 * @param context
	 */
	public ElasticSearchRequest(int from, int limit, String searchText, JSONArray bookList, JSONArray librariesArray, String artifactSearchValue, String usertoken, String distributionId,Context context) {
		this.distributionId = distributionId;
		String strUrlPointer = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2", this.distributionId);
		request = new HttpServiceCall(strUrlPointer ,context);
		request.addHeader("usertoken", usertoken);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.setBody("",buildBody(from, limit, searchText, bookList, librariesArray, artifactSearchValue));
	}

	/**
	 * This method will generate the body for the search service.
	 * @return Body as JSONObject type String.
	 */
	private String buildBody(int from, int limit, String searchText, JSONArray bookList, JSONArray librariesArray, String artifactSearchValue) 
	{
		JSONObject jobject = new JSONObject();
		JSONObject j = new JSONObject();
		JSONObject advancedFilterJSON = new JSONObject();
		try 
		{
			jobject.put("from", from);
			jobject.put("size", limit);
			jobject.put("searchText", searchText);
			jobject.put("books", bookList);
			jobject.put("searchType", "partial");
			if(artifactSearchValue != null && !artifactSearchValue.isEmpty()){
				j.put("Interest Level", advancedFilterJSON.put("term", artifactSearchValue));
				jobject.put("advancedFilter",j);
				jobject.put("searchOn", "both");
			}
			else if (librariesArray != null && librariesArray.length() > 0)	// Search only the metadata if search fields are given.
				jobject.put("searchOn", "metadata");
			else
				jobject.put("searchOn", "both");
			jobject.put("searchField", librariesArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobject.toString();
	}


	/**
	 * This method will check server response code.
	 * @return true if no error found otherwise false.
	 */
	@Override
	public boolean isRequestSuccessful(String requestData) {
		boolean isSuccess=true;
		try {
			JSONObject serverText = new JSONObject( requestData );
			isSuccess =  serverText.getString("responseCode").equalsIgnoreCase("200")?true:false;
		} catch (JSONException e) {isSuccess= false;
		}
		 return isSuccess;
	}

	@Override
	public void updateRedirectionUrl() {
		try {
			JSONObject serverResonseJson = new JSONObject(this.getRequestInfo().getResponse()) ;
			if(serverResonseJson.has("responseMsg")){
				String serverUrl = serverResonseJson.getString("responseMsg");
				request.setUrl( serverUrl + String.format("services/api/elasticsearch/distribution/%1$s/Android/searchV2", distributionId));
		
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Return the http request object.
	 */
	@Override
	public HttpServiceCall getRequestInfo() {
		return request;
	}

	/**
	 * This method will return the service type.
	 * @return SERVICETYPES
	 */
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	/**
	 * This method will provide the processed data to developer.
	 * @return ElasticSaerchResponse object.
	 */
	@Override
	public IServiceResponse getData() {
		return response;
	}

	/**
	 * This method will process the error message which will come from server.
	 * @param requestTag it is the error message.
	 */
	@Override
	public void setErrorMessage(String requestTag) {
		JSONObject serverTextJson;
		response = new ElasticSearchResponse();
		if(requestTag.equalsIgnoreCase("ConnectTimeoutException")){
			response.setSuccess(false);
			HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
			servicesExceptionsMap.put("connectionerror", 1001);
			response.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getServiceType(),servicesExceptionsMap));
		}
		else if(requestTag.equalsIgnoreCase("SocketTimeoutException")){
			response.setSuccess(false);
			HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
			servicesExceptionsMap.put("connectionerror", 1002);
			response.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(),servicesExceptionsMap));
		}
		else
			if(requestTag.equalsIgnoreCase("Exception")){
				response.setSuccess(false);
				HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
				servicesExceptionsMap.put("connectionerror", 1003);
				response.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getServiceType(),servicesExceptionsMap));
			}
			else{
				try{
					try {
						serverTextJson = new JSONObject( requestTag );
						response.setSuccess(false);
						response.setErrorMessage(buildException(serverTextJson));
					} catch (JSONException e) {
						response.setSuccess(false);
					}
				}catch(Exception e){

				}
			}
	}

	/**
	 * We should override this method in the base class to get the network request type
	 * 
	 * @return Network Request type
	 */
	@Override
	public HttpMethod getNetworkRequest() 
	{
		return HttpMethod.POST;
	}
	
	/**
	 * This method will set the server response in service response.
	 * @param requestTag it is server response in JSONObject type.
	 */
	@Override
	public void fillData(String requestTag) {
		JSONObject serverTextJson;
		response = new ElasticSearchResponse();
		try {
			try {
				serverTextJson = new JSONObject( requestTag );
				response.setSearchResult( new JSONObject( serverTextJson.getString( "searchResult") ) );
				response.setSuccess(serverTextJson.getString("responseCode").equalsIgnoreCase("200")?true:false);
			} catch (JSONException e) {
				response.setSuccess(false);
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * This method will process the error message and opulate the exception.
	 * @param errorResponseJson it is the error JSON received from server.
	 */
	private ServiceException buildException(JSONObject errorResponseJson) 
	{
		ServiceException serviceException = null;
		HashMap<String,Integer> invalidFieldList=null;
		try 
		{
			invalidFieldList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(errorResponseJson.optJSONObject("invalidFields"));
			serviceException = new ServiceException(errorResponseJson.getInt("responseCode"), errorResponseJson.has("responseMsg")?errorResponseJson.getString("responseMsg"):"", getServiceType(), (HashMap)invalidFieldList);

		} 
		catch (Exception e) {serviceException=null;
		}
		return serviceException;
	}

	@Override
	public boolean canRedirect() {
		return true;
	}
	
}
