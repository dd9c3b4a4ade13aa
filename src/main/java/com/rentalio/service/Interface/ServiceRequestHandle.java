package com.rentalio.service.Interface;

import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;

/**
 * Handle for one service request, giving access to its response data, network call, success
 * and redirection.
 */
public interface ServiceRequestHandle {
	
	public IServiceResponse getData();
	public HttpMethod getNetworkRequest();
	public void fillData(String data);
	public void updateRedirectionUrl();
	public void setErrorMessage(String message);
	public boolean canRedirect();
	public boolean isRequestSuccessful(String message);
	public HttpServiceCall getRequestInfo();
}
