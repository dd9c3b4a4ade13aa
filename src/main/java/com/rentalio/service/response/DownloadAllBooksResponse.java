/*
 * Carries the download urls for a batch of books as a list of value objects, alongside the usual
 * success flag and error. It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.commons.datamodel.DownloadDeleteBookResponseVo;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The download url of each of the requested books.
 */
public class DownloadAllBooksResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until set. The list is stored as passed, not copied, so later changes the caller makes
	 * to it show here too.
	 */
	private ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOAD_ALL_BOOKS_REQUEST;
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

	public ArrayList<DownloadDeleteBookResponseVo> getDownloadAllBooksResponseObj() {
		return downloadAllBooksResponseObj;
	}

	/**
	 * This setter's name orders its words differently from the getter's.
	 */
	public void setDownloadBooksAllResponseObj(ArrayList<DownloadDeleteBookResponseVo> downloadAllBooksResponseObj) {
		this.downloadAllBooksResponseObj = downloadAllBooksResponseObj;
	}
}
