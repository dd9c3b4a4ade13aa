/*
 * Holds the result of saving collaboration data: the server's time stamp as text and the list of
 * ugc ids, beside the success flag and error shared by these responses. Nothing is parsed here;
 * the setters store what they are given.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The saved collaboration data: its time stamp and ugc ids.
 */
public class SaveCollaborationDataResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private String timestamp;
	/**
	 * Stored and returned as the same list object, so changes a caller makes to it show in this
	 * response.
	 */
	private ArrayList<Long> ugcID;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_COLLAB_DATA_REQUEST;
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

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public ArrayList<Long> getUgcID() {
		return ugcID;
	}

	public void setUgcID(ArrayList<Long> ugcID) {
		this.ugcID = ugcID;
	}
}
