package com.rentalio.epubreader.Utility;

/**
 * Raised when an EPUB's files can't be read or parsed.
 */
public class EpubException extends Exception {

    public EpubException(String message) {
        super(message);
    }

    public EpubException(String message, Throwable cause) {
        super(message, cause);
    }
}
