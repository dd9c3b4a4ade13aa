package com.rentalio.service.Interface;

import java.lang.ref.SoftReference;

/**
 * Callback the request layer uses to report the outcome of a request, passing the handle and the
 * listener that was registered when it was sent.
 */
public interface ServiceResponseCallback {
	// Called when Service Request got completed
	public void requestCompleted(SoftReference<ServiceRequestHandle> serviceRequestHandle, IServiceResponseListener mResponseListener);

	// Called when Service Request failed
	public void requestErrorOccured(SoftReference<ServiceRequestHandle> serviceRequestHandle, IServiceResponseListener mResponseListener);
}
