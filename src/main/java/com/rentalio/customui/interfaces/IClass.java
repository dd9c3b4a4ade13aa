package com.rentalio.customui.interfaces;

/**
 * A class (group of readers) a book is assigned in.
 */
public interface IClass {
	String getID();
}
