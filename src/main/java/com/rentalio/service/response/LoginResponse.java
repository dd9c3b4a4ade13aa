/*
 * Collects the signed-in user's details from the authentication answer. The parser sets each field
 * through its setter, and callers read them back once isSuccess is true. Identity values (user id,
 * names, email), role values and the client id sit beside two tokens, clientAuthToken and
 * userToken. It is routed by its fixed LOGINREQUEST type.
 */
package com.rentalio.service.response;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.exception.ServiceException;

/**
 * The signed in user as the authentication service returns it.
 */
public class LoginResponse implements IServiceResponse {

	/**
	 * Starts false, so a login counts as failed until setSuccess(true). errorMessage is null
	 * unless a failure sets it.
	 */
	private boolean success = false;
	private ServiceException errorMessage;
	/**
	 * An int that is 0 until setUserid runs, unlike the string ids below, which start null.
	 */
	private int userid;
	private String userName;
	/**
	 * Starts as an empty string rather than null, so a caller reading it before any set gets ""
	 * and not null; every other string field here starts null.
	 */
	private String profilePicUrl = "";
	private String firstName;
	private String lastName;
	private String emailID;
	/**
	 * The client token is held as a plain string exactly as it was set.
	 */
	private String clientAuthToken;
	/**
	 * Role and client ids are Strings while userid is an int, so compare them as text.
	 */
	private String roleID;
	private String roleName;
	private String roleDescription;
	private String clientID;
	/**
	 * The user's token, held as a plain string and null until setUserToken is called.
	 */
	private String userToken;

	@Override
	public SERVICETYPES getResponseRequestType() {
		return SERVICETYPES.LOGINREQUEST;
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

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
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

	public String getEmailID() {
		return emailID;
	}

	public void setEmailID(String emailID) {
		this.emailID = emailID;
	}

	public String getClientAuthToken() {
		return clientAuthToken;
	}

	public void setClientAuthToken(String clientAuthToken) {
		this.clientAuthToken = clientAuthToken;
	}

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getRoleDescription() {
		return roleDescription;
	}

	public void setRoleDescription(String roleDescription) {
		this.roleDescription = roleDescription;
	}

	public String getClientID() {
		return clientID;
	}

	public void setClientID(String clientID) {
		this.clientID = clientID;
	}

	public String getUserToken() {
		return userToken;
	}

	public void setUserToken(String userToken) {
		this.userToken = userToken;
	}
}
