package com.rentalio.services.interfaces;

import com.rentalio.kitaboo.constants.Constants.SERVICETYPES;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.networkcall.HttpMethod;
import com.rentalio.service.networkcall.HttpServiceCall;

/**
 * One request of the services layer: its http call, how it is sent and how its answer is read.
 */
public interface IServiceRequest {

	public HttpServiceCall getClient();

	public SERVICETYPES getRequestType();

	public HttpMethod getRequestMethod();

	/** True when the response reports success (responseCode 200). */
	public boolean isRequestSuccessful(String response);

	public void fillData(String data);

	public void fillError(String errorData);

	public IServiceResponse getData();

	/** True when the request follows a server root handed back in the response. */
	public boolean canRedirect();

	public void updateRedirectionUrl();
}
