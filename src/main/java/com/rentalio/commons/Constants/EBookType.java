package com.rentalio.commons.Constants;

/** The kind of book (or page layout) a reader shows. */
public enum EBookType {
	DEFAULT, FIXEDKITABOO, FIXEDEPUB, REFLOWEPUB, EPUB, AUDIO, VIDEO, PORTRAIT, LANDSCAPE_ONE_PAGE,
	LANDSCAPE_TWO_PAGE
}
