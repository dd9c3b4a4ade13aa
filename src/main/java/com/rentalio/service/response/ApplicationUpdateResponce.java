/*
 * Carries the result of the application version check, filled through its setters and routed by
 * its constant request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to the application version check.
 */
public class ApplicationUpdateResponce implements IServiceResponse {

	/**
	 * False until setSuccess(true), and errorMessage stays null unless a failure sets it.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * The server's response code for the check; it is 0 until setResponseCode is called.
	 */
	private int responseCode;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.APPLICATIONUPDATE;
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

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
