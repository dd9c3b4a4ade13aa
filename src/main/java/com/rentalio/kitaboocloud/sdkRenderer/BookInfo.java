/*
 * Holds one book's fixed facts for the reader SDK: folder path, numeric id, ISBN and encryption
 * type, all set once in the constructor. The encryption flag is separate, starts false and changes
 * only through setBookEncrypt.
 */
package com.rentalio.kitaboocloud.sdkRenderer;

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface;

/**
 * The book the reader screen opens: its folder, id, ISBN and encryption.
 */
public class BookInfo implements ClientBookInfoInterface {
    private final String bookPath;
    private final long bookID;
    private final String bookISBN;
    private final String encryptionType;
    private boolean bookEncrypt;

    public BookInfo(String bookPath, long bookID, String bookISBN, String encryptionType) {
        this.bookPath = bookPath;
        this.bookID = bookID;
        this.bookISBN = bookISBN;
        this.encryptionType = encryptionType;
    }

    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    @Override
    public String getBookPath() {
        return bookPath;
    }

    @Override
    public long getBookID() {
        return bookID;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    @Override
    public boolean isEncrypt() {
        return bookEncrypt;
    }

    @Override
    public String encryptType() {
        // A null type comes back as an empty string, so callers can compare or log it without a
        // null check.
        return encryptionType != null ? encryptionType : "";
    }
}
