package com.rentalio.customui.interfaces;

/**
 * A place in a reflowable book that can be navigated to: a chapter file, an anchor in it and the
 * range of words it covers.
 */
public interface INavigation {
	String getHref();

	String getBaseUrl();

	String getAnchor();

	int getChapterId();

	int getStartWordId();

	int getEndWordId();
}
