package com.rentalio.service.response;

import com.google.gson.Gson;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.response.ElasticSearchPojo.ElasticSearchResult;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * this class willhold the response of the search 
 * 
 * 
 */
public class ElasticSearchResponse implements IServiceResponse{

	
	private boolean success = false;
	private ElasticSearchResult searchResult;
	private ServiceException errorMessage;
	
	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}
	
	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ELASTIC_SEARCH_REQUEST;
	}

	public ElasticSearchResult getSearchResult() {
		return searchResult;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}
	
	/**
	 * this method will be used to set the error if anything is not succeeded
	 * while the request is processing
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(final ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}
	
	/**
	 * this will hold the result response after search
	 * @param result
	 */
	public void setSearchResult(final JSONObject result) {

		final Gson gson = new Gson();
		// If jsonToString returns "", Gson yields null and searchResult is null.
		this.searchResult = gson.fromJson(jsonToString(result),
				ElasticSearchResult.class);
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	
	/**
	 * 
	 * @param jsonObject
	 * @return String
	 */
	
	private String jsonToString(final JSONObject jsonObject) {

		String jsonStringResponse = "";
		try {
			final String jsonString = jsonObject.toString();
			// getBytes uses the default charset while decoding uses UTF-8; text matches only if
			// the default is UTF-8.
			InputStream is = new ByteArrayInputStream(jsonString.getBytes());
			// available on a ByteArrayInputStream is the whole array length, so one read takes all
			// the bytes.
			final int size = is.available();
			final byte[] buffer = new byte[size];
			is.read(buffer);
			is.close();
			jsonStringResponse = new String(buffer, "UTF-8");

		} catch (IOException e) {
			e.printStackTrace();
		}
		return jsonStringResponse;
	}
	
	
	
}
