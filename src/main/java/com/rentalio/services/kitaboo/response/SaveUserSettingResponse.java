/*
 * Holds the outcome of a SAVE_USER_SETTING request. Besides the success flag and the error, it
 * carries a callback request type string and an audio flag. The caller sets each of these and
 * stores them as given, with no checking.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The answer to saving the user's settings, with whether audio was playing when they were sent.
 */
public class SaveUserSettingResponse implements IServiceResponse {

	/**
	 * Starts false, so a response that is never marked reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Kept as a plain string. Nothing here checks it against SERVICETYPES.
	 */
	private String callbackRequestType;
	/**
	 * Defaults to false when setAudioMode is never called.
	 */
	private boolean audioMode;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.SAVE_USER_SETTING;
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

	public String getCallbackRequestType() {
		return callbackRequestType;
	}

	public void setCallbackRequestType(String callbackRequestType) {
		this.callbackRequestType = callbackRequestType;
	}

	public boolean isAudioMode() {
		return audioMode;
	}

	public void setAudioMode(boolean audioMode) {
		this.audioMode = audioMode;
	}
}
