package com.rentalio.database.datamodel;

/**
 * Details of a JWT sign-in: the account type and the reader modes it asks for.
 */
public class JWTokenResponseVO {
    private String userType;
    private String readerReadingMode;
    private String readerScrollingMode;

    public String getUserType() {
        return userType;
    }

    public String getReaderReadingMode() {
        return readerReadingMode;
    }

    public String getReaderScrollingMode() {
        return readerScrollingMode;
    }
}
