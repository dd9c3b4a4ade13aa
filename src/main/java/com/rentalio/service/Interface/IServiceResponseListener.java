package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

/**
 * Listener of one service request: gets the parsed response or the error.
 */
public interface IServiceResponseListener {

	public void requestCompleted(IServiceResponse serviceResponse);

	public void requestErrorOccured(ServiceException exception);
}
