/*
 * Carries the secure url returned for a link, with the usual success flag and error. It is routed
 * by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The secure url of a link.
 */
public class FetchClientSecureUrlResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setURL is called.
	 */
	private String URL;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SECURE_URL_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	@Override
	public ServiceException getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String URL) {
		this.URL = URL;
	}
}
