/*
 * Holds the outcome of a page tracking save as plain state filled through its setters: a success
 * flag, the error and a book id. Its fixed request type lets a caller holding only the response
 * interface tell which request it answers.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to saving the page tracking data of a book.
 */
public class PageTrackingServiceResponse implements IServiceResponse {

	/**
	 * Starts false, so a response nobody marked successful reads as a failure.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Zero until setBookID is called; nothing here checks it against a real book.
	 */
	private long bookID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.PAGETRACKINGREQUEST;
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

	public long getBookID() {
		return bookID;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}
}
