package com.rentalio.customui.interfaces;

/**
 * The reader screen, asked to show its page scroll bar again.
 */
public interface IScrollBarVisibilty {
	void makeVisible();
}
