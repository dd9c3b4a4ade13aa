package com.rentalio.kitaboocloud.listeners;

/**
 * Told the book's new favourite mark ("1" marked, "0" not) once it changed.
 */
public interface FavouriteBookListner {
	void favouritebooksUpdated(String isfavourite);
}
