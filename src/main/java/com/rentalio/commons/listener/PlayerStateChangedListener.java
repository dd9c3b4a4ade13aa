package com.rentalio.commons.listener;

/**
 * A page that follows the reader's mode (navigation, highlight, pen ...) and hears when it changes.
 */
public interface PlayerStateChangedListener {
	void playerStateChanged();
}
