package app.service.request;

import android.content.Context;

import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.BookLicenceComsumeResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class is to mark the which license(device) is consumed by eReader.
 * 
 */
public class MarkDeviceConsumedRequest implements ServiceRequestHandle {
	
	private HttpServiceCall request;
	private BookLicenceComsumeResponse response;

	/**
	 * This will initiate url and http request.
	 * @param ctx
	 * @param userToken
	 * @param distributionId
	 * @param licenseId
	 * @param bookId
	 */
	public MarkDeviceConsumedRequest(Context ctx,String userToken, String distributionId, long licenseId, String bookId) {
		String strUrlPointer = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/license/%1$s/%2$s/%3$s/markDeviceConsumed", distributionId , bookId, licenseId+"");
		request = new HttpServiceCall(strUrlPointer,ctx);
		request.addHeader("Content-Type", "application/json");
		request.addHeader("Accept", "application/json");
		request.addHeader("usertoken", userToken);
	}

	@Override
	public void updateRedirectionUrl() {

	}

	
	@Override
	public HttpMethod getNetworkRequest() 
	{
		return HttpMethod.GET;
	}
	/**
	 * we should override this method in the base class to get the service type used by the request
	 * @return service type
	 */
	public SERVICETYPES getServiceType() {
		return SERVICETYPES.MARK_DEVICE_CONSUMED_REQUEST;
	}
	
	/**
	 * This method will provide the processed data in blC response.
	 * @return ServiceResponse object.
	 */
	@Override
	public IServiceResponse getData() {
		return response;
	}
	
	/**
	 * This method will set the request response if request is successful.
	 * @param requestTag it is server response.
	 */
	@Override
	public void fillData(String requestTag) {
		response = new BookLicenceComsumeResponse();
		JSONObject serverTextJson;
		try {
			serverTextJson = new JSONObject( requestTag );
			response.setSuccess(serverTextJson.getString("responseCode").equalsIgnoreCase("200")?true:false);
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
	 * This method will process the request error and populate the appropriate Exception.
	 * @param requestTag it is the server/client response.
	 */
	@Override
	public void setErrorMessage(String requestTag) {
		JSONObject serverTextJson;
		response = new BookLicenceComsumeResponse();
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
				serverTextJson = new JSONObject( requestTag );
				response.setSuccess(false);
				response.setErrorMessage(buildException(serverTextJson));
				}catch(JSONException e){
					e.printStackTrace();
				}
			}
	}

	/**
	 * It will populate the service error into Service exception with invalid field list.
	 * @param errorResponseJson it is the JSON containing error detail.
	 * @return ServiceException
	 */
	private ServiceException buildException(JSONObject errorResponseJson) 
	{
		HashMap<String,Integer> invalidFieldList=null;
		ServiceException serviceException=null;
		try 
		{
			invalidFieldList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(errorResponseJson.getJSONObject("invalidFields"));
			serviceException= new ServiceException(errorResponseJson.getInt("responseCode"), errorResponseJson.has("responseMsg")?errorResponseJson.getString("responseMsg"):"", getServiceType(), (HashMap)invalidFieldList);
		} 
		catch (Exception e) {serviceException=null;
		}
		return serviceException;
	}
	
	/**
	 * This method will check the server response code.
	 * @return true if no error found otherwise false.
	 */
	@Override
	public boolean isRequestSuccessful(String requestData) {
		boolean isSuccess=true;
		try {
			JSONObject serverText = new JSONObject( requestData );
			isSuccess =  serverText.getString("responseCode").equalsIgnoreCase("200")?true:false;
		} catch (JSONException e) {
			e.printStackTrace();
			isSuccess= false;
		}
		 return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}
}
