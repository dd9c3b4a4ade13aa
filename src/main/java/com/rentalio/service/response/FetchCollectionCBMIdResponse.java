/*
 * Carries the book id assigned to a collection id, with the success flag and error. It is routed
 * by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The book assigned to a collection id.
 */
public class FetchCollectionCBMIdResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Kept as a String and null until setAssignedKitabooId is called.
	 */
	private String assignedKitabooId;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLECTION_CBMID_REQUEST;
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

	public String getAssignedKitabooId() {
		return assignedKitabooId;
	}

	public void setAssignedKitabooId(String assignedKitabooId) {
		this.assignedKitabooId = assignedKitabooId;
	}
}
