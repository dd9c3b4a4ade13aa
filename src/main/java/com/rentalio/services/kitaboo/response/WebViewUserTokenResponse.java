package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The user signed in on the web page, from the token it handed back.
 */
public class WebViewUserTokenResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	private UserVO userVO;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.LOGINFROMWEBVIEW;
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

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	/** The signed in user, with the password typed and the time of the sign in. */
	public UserVO getUserVoFromResponse() {
		return userVO;
	}

	public void setPassword(String password) {
		userVO.setUserPassword(password);
	}

	public void setLoginTime(long loginTime) {
		userVO.setLoginTime(loginTime);
	}
}
