package com.rentalio.commons.sdkDatamodel;

/**
 * The book the app asks a reader to open: where its files are, which book it is and how it is
 * encrypted.
 */
public interface ClientBookInfoInterface {
	String getBookPath();

	long getBookID();

	String getBookISBN();

	boolean isEncrypt();

	/** The book's encryption version ("V1", "V2", "V3"), or empty when it has none. */
	String encryptType();
}
