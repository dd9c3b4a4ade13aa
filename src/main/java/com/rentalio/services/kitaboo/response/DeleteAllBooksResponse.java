/*
 * Lists the released books, one DownloadDeleteBookResponseVo each, with the success flag and
 * error. The request type is fixed to DELETE_ALL_BOOKS_REQUEST, so a listener can cast to this
 * class.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The books whose licences were released from this device.
 */
public class DeleteAllBooksResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until set; the getter hands out the stored list itself, so changes a caller makes to it
	 * show here.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DELETE_ALL_BOOKS_REQUEST;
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

	public ArrayList<DownloadDeleteBookResponseVo> getDeleteAllBooksResponseObj() {
		return deleteAllBooksResponseObj;
	}

	public void setDeleteAllBooksResponseObj(ArrayList<DownloadDeleteBookResponseVo> deleteAllBooksResponseObj) {
		this.deleteAllBooksResponseObj = deleteAllBooksResponseObj;
	}
}
