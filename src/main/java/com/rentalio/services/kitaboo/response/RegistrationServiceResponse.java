/*
 * Holds the outcome of a registration request, reported under the REGISTRATIONREQUEST type. The
 * code that handles the reply sets the success flag, the error, the user, the token, the timestamp
 * and the shelf categories, and readers take them back through the getters. setPassword and
 * setLoginTime write into the held UserVO rather than into fields of this class, so setUserVO has
 * to be called before either of them.
 */
package com.rentalio.services.kitaboo.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;
import java.util.ArrayList;

/**
 * The registered user, signed in, with the categories of the shelf.
 */
public class RegistrationServiceResponse implements IServiceResponse {

	/**
	 * Starts false, so a response whose setSuccess is never called reads as failed.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	private UserVO userVO;
	private String userToken;
	private String timeStamp;
	private ArrayList<UserCategoryVO> categoryObjList;

	@Override
	public SERVICETYPES getResponseRequestType() {
		// The type is fixed for this class and does not depend on anything the setters store.
		return SERVICETYPES.REGISTRATIONREQUEST;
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

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public ArrayList<UserCategoryVO> getCategoryObjList() {
		return categoryObjList;
	}

	public void setCategoryObjList(ArrayList<UserCategoryVO> categoryObjList) {
		this.categoryObjList = categoryObjList;
	}

	/** The signed in user, with the password typed and the time of the sign in. */
	public UserVO getUserVoFromResponse() {
		return userVO;
	}

	public void setPassword(String password) {
		// Writes through to the stored user. If setUserVO has not been called yet, userVO is null
		// and this line throws a NullPointerException.
		userVO.setUserPassword(password);
	}

	public void setLoginTime(long loginTime) {
		// Has the same dependency on setUserVO as setPassword, because the time is stored on the
		// user object.
		userVO.setLoginTime(loginTime);
	}
}
