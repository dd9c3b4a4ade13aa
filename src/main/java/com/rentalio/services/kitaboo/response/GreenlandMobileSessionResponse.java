/*
 * Holds the user a mobile session opened with, plus the success flag and error. Its fields match
 * MobileSessionResponse, so only the fixed type GREENLAND_MOBIL_SESSION_USER_LOGIN tells the two
 * apart.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The user of a mobile session opened with an authorization code.
 */
public class GreenlandMobileSessionResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * Null until setUserVO is called; nothing here ties it to the success flag.
	 */
	private UserVO userVO;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.GREENLAND_MOBIL_SESSION_USER_LOGIN;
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
}
