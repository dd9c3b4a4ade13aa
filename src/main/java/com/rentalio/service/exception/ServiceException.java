package com.rentalio.service.exception;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;

import java.util.HashMap;

/**
 * The error of a service request: the server's response code and message, the request it answers
 * and the invalid fields with their error codes (for example usertoken: 103 for an expired token).
 */
public class ServiceException extends Exception {

	private int responseCode;
	private SERVICETYPES responseRequestType;
	private HashMap<String, Integer> invalidFields;

	public ServiceException(int responseCode, String message, SERVICETYPES responseRequestType,
			HashMap<String, Integer> invalidFields) {
		super(message);
		this.responseCode = responseCode;
		this.responseRequestType = responseRequestType;
		this.invalidFields = invalidFields != null ? invalidFields : new HashMap<String, Integer>();
	}

	public int getResponseCode() {
		return responseCode;
	}

	public SERVICETYPES getResponseRequestType() {
		return responseRequestType;
	}

	public HashMap<String, Integer> getInvalidFields() {
		return invalidFields;
	}
}
