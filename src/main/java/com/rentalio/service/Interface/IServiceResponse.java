package com.rentalio.service.Interface;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.exception.ServiceException;

/**
 * The parsed answer of one service request, handed to the listener.
 */
public interface IServiceResponse {

	public SERVICETYPES getResponseRequestType();

	public boolean isSuccess();

	public ServiceException getErrorMessage();
}
