package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The books added to the user's shelf lately, as the server's json.
 */
public class RecentlyAddedBooksResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private String mBookResponse;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	/** The same flag, for the requests that set it as a property. */
	public boolean getSuccess() {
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
