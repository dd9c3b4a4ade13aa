/*
 * Reports only whether releasing a book's licence on this device worked, plus the ServiceException
 * on failure. It holds no other data and is recognised by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to releasing a book's licence on this device.
 */
public class BookLicenceReleaseResponse implements IServiceResponse {

	/**
	 * False until the parser marks the request as succeeded.
	 */
	private boolean success = false;
	private ServiceException errorMessage;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.MARK_DEVICE_RELEASE_REQUEST;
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
}
