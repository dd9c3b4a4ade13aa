/*
 * Passes the user's favourite books on as the unparsed json string, with success and error set by
 * whoever builds it. Readers parse the string themselves.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The user's favourite books, as the server's json.
 */
public class FetchFavoriteBookResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setmBookResponse is called.
	 */
	private String mBookResponse;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FAVOURITE_BOOK_LIST;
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

	public String getmBookResponse() {
		return mBookResponse;
	}

	public void setmBookResponse(String mBookResponse) {
		this.mBookResponse = mBookResponse;
	}
}
