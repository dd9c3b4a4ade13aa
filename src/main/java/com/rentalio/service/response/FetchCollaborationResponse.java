/*
 * Carries a book's collaboration data as a list of value objects, with the success flag and error.
 * It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The collaboration data of a book.
 */
public class FetchCollaborationResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setFetchCollabList is called. The list is kept by reference, so changes the
	 * caller makes to it afterwards show here.
	 */
	private ArrayList<FecthCollaborationDataVO> fetchCollabList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_DATA_REQUEST;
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

	public ArrayList<FecthCollaborationDataVO> getFetchCollabList() {
		return fetchCollabList;
	}

	public void setFetchCollabList(ArrayList<FecthCollaborationDataVO> fetchCollabList) {
		this.fetchCollabList = fetchCollabList;
	}
}
