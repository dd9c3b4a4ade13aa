/*
 * Requests a secured URL for an external link. It POSTs a JSON body holding the link's URL to a
 * fixed path, with the token argument in the "x-at" header. fillData copies "secUrl" into an
 * ExternalSecureUrlResponse only when responseCode is "200". setErrorMessage turns transport error
 * tags or server error JSON into a failed response. canRedirect returns false and
 * updateRedirectionUrl does nothing, so the URL set in the constructor is the only one used.
 */
package app.service.request;

import android.content.Context;

import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ExternalSecureUrlResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This request class will generate request to get a secure url for an external link and 
 * initiate request with a valid body.
 * 
 */
public class ExternalSecureUrlRequest implements ServiceRequestHandle
{
	/**
	 * Package-private. secureUrlResponse stays null until fillData or setErrorMessage replaces it.
	 */
	HttpServiceCall httpServiceCall;
	ExternalSecureUrlResponse secureUrlResponse;


	public ExternalSecureUrlRequest(Context context, String at,LinkVO link)
	{

		// The path is a fixed string and does not depend on the link or the other constructor
		// arguments.
		String strUrlPointer = ServiceConstant.SERVICE_SERVER_ROOT + "reading/acid/81/raid/13/external-resource/url";
		httpServiceCall = new HttpServiceCall(strUrlPointer,context);
		String body = "";
		try 
		{
			// If buildBody throws, the exception is printed and the body stays the empty string.
			body =buildBody( link).toString();
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
		httpServiceCall.addHeader("x-at", at);
		httpServiceCall.setBody("",body);
		httpServiceCall.addHeader("Content-Type", "application/json");
		httpServiceCall.addHeader("Accept", "application/json");
	}

	@Override
	public HttpMethod getNetworkRequest() 
	{
		return HttpMethod.POST;
	}


	@Override
	public void updateRedirectionUrl() {
	
		
	}

	@Override
	public boolean isRequestSuccessful(String requestTag) 
	{
		boolean isSuccess=true;
		// A null reply returns false before any JSON parsing.
		if(null == requestTag)
		{
			return false;
		}
		try 
		{
			JSONObject serverText = new JSONObject( requestTag );
			// Only the string "200", ignoring case, counts as success. Non-JSON text or a missing
			// responseCode gives false.
			isSuccess =  serverText.getString("responseCode").equalsIgnoreCase("200")?true:false;
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			isSuccess= false;
		}
		return isSuccess;
	}

	@Override
	public boolean canRedirect() {
		return false;
	}

	public SERVICETYPES getServiceType() 
	{
		return SERVICETYPES.EXTERNAL_LINK_SECURE_URL;
	}

	@Override
	public IServiceResponse getData() 
	{
		return secureUrlResponse;
	}

	@Override
	public void setErrorMessage(String requestTag)
	{
		// A null tag leaves secureUrlResponse exactly as it was, including null.
		if(null != requestTag) 
		{
			secureUrlResponse = new ExternalSecureUrlResponse();
			JSONObject serverTextJson;
			// The transport tags map to codes 1001, 1002 and 1003 under "connectionerror", each
			// with first argument 1.
			if(requestTag.equalsIgnoreCase("ConnectTimeoutException")){
				secureUrlResponse.setSuccess(false);
				HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
				servicesExceptionsMap.put("connectionerror", 1001);
				secureUrlResponse.setErrorMessage(new ServiceException(1,"SERVER_CONNECTIONEXCEPTION",getServiceType(),servicesExceptionsMap));
			}
			else if(requestTag.equalsIgnoreCase("SocketTimeoutException")){
				secureUrlResponse.setSuccess(false);
				HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
				servicesExceptionsMap.put("connectionerror", 1002);
				secureUrlResponse.setErrorMessage(new ServiceException(1,"SERVER_SOCKETTIMEOUTEXCEPTION",getServiceType(),servicesExceptionsMap));
			}
			else
				if(requestTag.equalsIgnoreCase("Exception")){
					secureUrlResponse.setSuccess(false);
					HashMap<String,Integer> servicesExceptionsMap = new HashMap<String, Integer>();
					servicesExceptionsMap.put("connectionerror", 1003);
					secureUrlResponse.setErrorMessage(new ServiceException(1,"SERVER_UNKNOWNEXCEPTION",getServiceType(),servicesExceptionsMap));
				}
				else{
					try{
						// If the tag is not JSON, the exception is swallowed after the new
						// response was created, so it gets neither a success flag nor an error.
						serverTextJson = new JSONObject( requestTag );
						secureUrlResponse.setSuccess(false);
						secureUrlResponse.setErrorMessage(buildException(serverTextJson));
					}catch(JSONException e){
					}
				}
		}

	}

	@Override
	public void fillData(String requestTag) 
	{
		// Each call replaces the earlier response. If "secUrl" is missing, success is already true
		// when the exception skips setURL, leaving a successful response without a URL. A non-200
		// code sets neither field.
		secureUrlResponse = new ExternalSecureUrlResponse();
		JSONObject serverTextJson;
		try {
			serverTextJson = new JSONObject( requestTag );
			if(serverTextJson.getString("responseCode").equalsIgnoreCase("200")){
				secureUrlResponse.setSuccess(true);
				secureUrlResponse.setURL(serverTextJson.getString("secUrl"));
			}
		} catch (JSONException e) {

		}
	}

	@Override
	public HttpServiceCall getRequestInfo() 
	{
		return httpServiceCall;
	}
	/**
	 * This method will process the error JSON received from server.
	 * @param errorResponseJson It is the error JSON contain error response code and invalid field{
	 * 	"invalidFields" : {
     *		"id" : 1
  	 *	 },
  	 * "responseCode" : 400
	 *}
	 * @return ServiceExcpetion
	 */
	private ServiceException buildException(JSONObject errorResponseJson) 
	{
		HashMap<String,Integer> invalidFieldList=null;
		ServiceException serviceException=null;
		try 
		{
			// For the sample JSON above, the code becomes 400, responseMsg falls back to "", and
			// invalidFields goes through jsontoMap. Any failure yields null.
			invalidFieldList = (HashMap<String, Integer>) ServiceConstant.jsontoMap(errorResponseJson.optJSONObject("invalidFields"));
			serviceException= new ServiceException(errorResponseJson.getInt("responseCode"), errorResponseJson.has("responseMsg")?errorResponseJson.getString("responseMsg"):"", getServiceType(), (HashMap)invalidFieldList);
		} 
		catch (Exception e) {serviceException=null;
		}
		return serviceException;
	}
	private String buildBody(LinkVO link) throws JSONException
	{
		JSONObject jsonObject = new JSONObject();
		// The body has the form {"originalUrl": link URL}; a null link throws NullPointerException
		// here.
		jsonObject.put("originalUrl", link.getUrl());
		return jsonObject.toString();
	}

}
