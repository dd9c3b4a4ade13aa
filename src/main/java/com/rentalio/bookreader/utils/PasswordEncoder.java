package com.rentalio.bookreader.utils;

/**
 * Makes the password a book's PDF is opened with, from the bytes of its ISBN and title.
 */
public class PasswordEncoder {

	public static String encode(byte[] data) {
		return HashUtils.hashToString(data);
	}
}
