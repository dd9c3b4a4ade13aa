package com.rentalio.commons.listener;

/**
 * A page view that redraws itself when the reader broadcasts a refresh.
 */
public interface RefreshListener {
	void refresh();
}
