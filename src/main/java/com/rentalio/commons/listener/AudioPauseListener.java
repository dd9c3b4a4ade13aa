package com.rentalio.commons.listener;

/**
 * The reader screen that plays a page's read-aloud audio, told to pause it.
 */
public interface AudioPauseListener {
	void pauseAudio(boolean sync);
}
