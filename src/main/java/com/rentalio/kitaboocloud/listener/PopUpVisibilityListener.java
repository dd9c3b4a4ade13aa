package com.rentalio.kitaboocloud.listener;

/**
 * A screen that shows popups over the bookshelf (sign-out, sort, profile menus) and closes them
 * when asked.
 */
public interface PopUpVisibilityListener {
	void closePopUp();
}
