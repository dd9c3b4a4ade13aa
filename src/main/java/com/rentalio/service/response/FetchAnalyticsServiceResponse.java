/*
 * Carries a class's analytics for a book as a list of value objects, with the success flag and
 * error. It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The analytics of a class for a book.
 */
public class FetchAnalyticsServiceResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until set. The list is stored as passed, so changes the caller makes to it afterwards
	 * show here.
	 */
	private ArrayList<AnalyticsDataVo> listOfdata;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHANALYTICSREQUEST;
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

	public ArrayList<AnalyticsDataVo> getListOfdata() {
		return listOfdata;
	}

	public void setListOfdata(ArrayList<AnalyticsDataVo> listOfdata) {
		this.listOfdata = listOfdata;
	}
}
