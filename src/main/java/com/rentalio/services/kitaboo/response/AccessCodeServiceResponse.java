/*
 * Holds the result of redeeming an access code: a success flag that starts false, the error, and a
 * time stamp kept as text exactly as set. The request type is fixed to ACCESSCODEREQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to redeeming an access code.
 */
public class AccessCodeServiceResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Stored as a string, with no parsing or format check.
	 */
	private String timeStamp;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ACCESSCODEREQUEST;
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

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
