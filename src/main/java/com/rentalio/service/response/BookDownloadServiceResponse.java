package com.rentalio.service.response;

import com.rentalio.commons.renderClient.SecurityUtil;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;

/**
 * this is the service response to the download request
 * 
 * 
 */
public class BookDownloadServiceResponse implements IServiceResponse {

	private boolean success = false;
	private String bookURL = "";
	private String fileSize = "";

	private ServiceException errorMessage;

	/**
	 * 
	 * @param fileSize
	 */
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 
	 * @return String fileSize in MB
	 */
	public String getFileSize() {
		
		// size in bytes converted to MB and rounded to two places
		
		if (this.fileSize.isEmpty()) {
			// An empty size gives an empty string, not "0".
			return "";
		} else {
			// 1024 * 1024 is an int product of 1048576, which fits in an int; the division is done
			// as a double.
			final double fileSize = Double.valueOf(this.fileSize)/ (1024 * 1024);
			return String.valueOf(SecurityUtil.round(fileSize,2));
		}
	}

	public String getBookURL() {
		return bookURL;
	}

	/**
	 * this will get error message if its there
	 * 
	 * @return
	 */
	@Override
	public ServiceException getErrorMessage() {
		return this.errorMessage;
	}

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.DOWNLOADREQUEST;
	}

	@Override
	public boolean isSuccess() {
		return success;
	}

	public void setBookURL(String bookURL) {
		this.bookURL = bookURL;
	}

	/**
	 * this method will be used to set the error if anything is not succeeded
	 * while the request is processing
	 * 
	 * @param errorMessage
	 */
	public void setErrorMessage(final ServiceException errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setSuccess(boolean success) {
		this.success = success;

	}

}
