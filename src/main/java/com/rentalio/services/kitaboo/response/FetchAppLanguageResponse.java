/*
 * Carries the user's chosen app language as a string, next to the success flag and error. The
 * request type is always APP_LANGUAGE_REQUEST.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The language the user chose for the app.
 */
public class FetchAppLanguageResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Stored as given, with no check of its form; null until setLanguage is called.
	 */
	private String language;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.APP_LANGUAGE_REQUEST;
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

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
