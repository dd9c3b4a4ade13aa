package com.rentalio.services.listener;

/**
 * Listener of the requests the screens send through KitabooServiceAPI's adapter: the same two
 * callbacks as the service layer's listener, so either kind can be handed to the adapter.
 */
public interface IServiceResponseListener extends com.rentalio.service.Interface.IServiceResponseListener {
}
