package com.rentalio.service.Interface;

import com.rentalio.service.exception.ServiceException;

import org.json.JSONException;

/**
 * Listener of one service request: gets the parsed response or the error. A listener that reads
 * the response's JSON may throw JSONException.
 */
public interface IServiceResponseListener {

	public void requestCompleted(IServiceResponse serviceResponse) throws JSONException;

	public void requestErrorOccured(ServiceException exception);
}
