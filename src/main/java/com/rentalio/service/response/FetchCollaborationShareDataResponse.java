/*
 * Carries the data other users shared with this user as a list of fetched value objects, with the
 * success flag and error. It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.database.datamodels.FetchedResponseObjectVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The data shared with the user.
 */
public class FetchCollaborationShareDataResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true). errorMessage stays
	 * null unless a failure sets it.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until set. The list is kept by reference, so changes the caller makes to it afterwards
	 * show here.
	 */
	private ArrayList<FetchedResponseObjectVO> fetchCollaborationShareDataList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCH_COLLAB_SHARE_DATA_REQUEST;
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

	public ArrayList<FetchedResponseObjectVO> getFetchCollaborationShareDataList() {
		return fetchCollaborationShareDataList;
	}

	public void setFetchCollaborationShareDataList(ArrayList<FetchedResponseObjectVO> fetchCollaborationShareDataList) {
		this.fetchCollaborationShareDataList = fetchCollaborationShareDataList;
	}
}
