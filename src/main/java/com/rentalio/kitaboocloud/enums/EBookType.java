package com.rentalio.kitaboocloud.enums;

/**
 * The format of a book as the server names it ("formats"[0]."name"); DEFAULT when it names none.
 */
public enum EBookType {
    DEFAULT,
    EPUB,
    AUDIO,
    VIDEO
}
