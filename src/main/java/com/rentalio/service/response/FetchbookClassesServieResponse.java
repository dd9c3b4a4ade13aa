/*
 * Carries the classes a book is shared with as a list of IClass, with the success flag and error.
 * It is routed by its fixed request type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The classes a book is shared with.
 */
public class FetchbookClassesServieResponse implements IServiceResponse {

	/**
	 * Starts false, so the response counts as failed until setSuccess(true).
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setClassesList is called. The list is kept by reference, so changes the caller
	 * makes to it afterwards show here.
	 */
	private ArrayList<IClass> classesList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.FETCHBOOKCLASSES;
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

	public ArrayList<IClass> getClassesList() {
		return classesList;
	}

	public void setClassesList(ArrayList<IClass> classesList) {
		this.classesList = classesList;
	}
}
