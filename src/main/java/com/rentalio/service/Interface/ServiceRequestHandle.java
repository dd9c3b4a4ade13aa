package com.rentalio.service.Interface;

import com.rentalio.service.networkcall.HttpServiceCall;
import com.rentalio.service.networkcall.HttpMethod;

/**
 * Handle for one service request, giving access to its response data, network call and completion
 * or error state.
 */
public interface ServiceRequestHandle {
	
	public IServiceResponse getData();
	public HttpMethod getNetworkRequest();
	public void setRequestTag(String requestTag);
	public void cancel();
	public void setErrorMessage(String message);
	public boolean isCompleted();
	public boolean hasError(String message);
	public HttpServiceCall getRequestInfo();
}
