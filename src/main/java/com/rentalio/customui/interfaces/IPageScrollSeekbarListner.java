package com.rentalio.customui.interfaces;

/**
 * A reflowable reader that the page scroll seek bar drives.
 */
public interface IPageScrollSeekbarListner {
	/** The chapter at url is scrolled to y. */
	void onWebPageScroll(float y, String url);
}
