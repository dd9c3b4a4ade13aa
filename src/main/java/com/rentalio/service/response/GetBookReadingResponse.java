/*
 * Carries a book's reading figures, the pages read and the total time spent, with the success flag
 * and error. It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * How many pages of a book were read and in how much time.
 */
public class GetBookReadingResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Both figures are kept as strings exactly as set, so a caller doing arithmetic must parse
	 * them first. Each is null until its setter runs.
	 */
	private String pagesRead;
	private String totalTimeSpend;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.BOOK_READING_SPEED;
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

	public String getPagesRead() {
		return pagesRead;
	}

	public void setPagesRead(String pagesRead) {
		this.pagesRead = pagesRead;
	}

	public String getTotalTimeSpend() {
		return totalTimeSpend;
	}

	public void setTotalTimeSpend(String totalTimeSpend) {
		this.totalTimeSpend = totalTimeSpend;
	}
}
