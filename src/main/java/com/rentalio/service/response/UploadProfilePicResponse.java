/*
 * Carries what the server returned after a profile update: the picture url and the first and last
 * name, plus the success flag and error. ProfilePicUploadService reads only the url from it and
 * copies it into the stored user when it is not null.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The user's new profile picture url and name.
 */
public class UploadProfilePicResponse implements IServiceResponse {

	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * May stay null; the upload service then keeps the user's old picture.
	 */
	private String profilePicUrl;
	private String firstName;
	private String lastName;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.UPLOAD_PROFILE_PIC;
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

	public String getProfilePicUrl() {
		return profilePicUrl;
	}

	public void setProfilePicUrl(String profilePicUrl) {
		this.profilePicUrl = profilePicUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
}
