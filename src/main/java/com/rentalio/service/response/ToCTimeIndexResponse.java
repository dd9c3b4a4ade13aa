/*
 * Holds the table of contents or time index as one unparsed string, plus the success flag and
 * error. The request type is fixed to TOC_TIME_INDEX_REQUEST.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The table of contents or time index of a media book.
 */
public class ToCTimeIndexResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Kept as raw text with no parsing in this class; null until setData is called.
	 */
	private String data;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.TOC_TIME_INDEX_REQUEST;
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

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
