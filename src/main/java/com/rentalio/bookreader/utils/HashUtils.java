/*
 * Hashes the bytes with SHA-256 and returns the 32-byte digest as 64 lower-case hex characters.
 */
package com.rentalio.bookreader.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a byte array as lower-case hex text (SHA-256).
 */
public class HashUtils {

	public static String hashToString(byte[] data) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(data);
			StringBuilder builder = new StringBuilder();
			for (byte b : digest) {
				// Each byte is written as two digits, and a negative byte such as -1 prints as
				// "ff".
				builder.append(String.format("%02x", b));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256.
			throw new IllegalStateException(e);
		}
	}
}
