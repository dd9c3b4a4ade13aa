/*
 * Holds the outcome of accepting or rejecting shared data. Whoever parses the answer fills it
 * through the setters and hands it to an IServiceResponseListener, which tells it apart by its
 * fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to accepting or rejecting shared data: its ugc id and the status sent.
 */
public class AcceptCollaborationDataResponse implements IServiceResponse {

	/**
	 * Starts false, so a response whose parser never calls setSuccess(true) reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private long ugcID;
	/**
	 * The status is kept as an int exactly as it was set.
	 */
	private int status;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.ACCEPT_COLLABORATION_DATA_REQUSET;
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

	public long getUgcID() {
		return ugcID;
	}

	public void setUgcID(long ugcID) {
		this.ugcID = ugcID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
