package com.rentalio.customui.interfaces;

/**
 * The reader screen that plays a page's audio on its own, told when to go on or that there is none.
 */
public interface AudioAutoPlayControlListener {
	void playNextAudio();

	void noAudiosFoundForThePage();
}
