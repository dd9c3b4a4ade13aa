/*
 * Returns the renewed user and names the request that triggered the renewal, so a caller can send
 * that request again once the token is replaced. Like the other responses it is a mutable holder
 * whose success flag starts false and whose error and user start null.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The user with a renewed token, and the request type that asked for the renewal (to send it again).
 */
public class RefreshUserTokenResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private UserVO userVO;
	/**
	 * Held as a plain string, unlike the SERVICETYPES constant this response reports as its own
	 * type.
	 */
	private String callbackRequestType;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.REFRESH_USER_TOKEN;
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

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public String getCallbackRequestType() {
		return callbackRequestType;
	}

	public void setCallbackRequestType(String callbackRequestType) {
		this.callbackRequestType = callbackRequestType;
	}
}
