/*
 * Wraps a book's list of SCORM activities with the success flag and error. getResponseRequestType
 * always returns SCORMLISTREQUEST, which is how a listener knows to cast to this class.
 */
package com.rentalio.service.response;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The SCORM activity data of a book.
 */
public class ScormActivityResponce implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until set_listOfData is called, which is distinct from an empty list of activities; the
	 * getter returns the stored list itself.
	 */
	private ArrayList<ScormVO> _listOfData;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SCORMLISTREQUEST;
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

	public ArrayList<ScormVO> get_listOfData() {
		return _listOfData;
	}

	public void set_listOfData(ArrayList<ScormVO> _listOfData) {
		this._listOfData = _listOfData;
	}
}
