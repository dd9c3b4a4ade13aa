package com.rentalio.kitaboocloud.enums;

/**
 * The format of a book as the server names it ("formats"[0]."name"); DEFAULT when it names none.
 * A downloaded fixed-layout book names its page layout in its eBook.xml (BookType).
 */
public enum EBookType {
    DEFAULT,
    EPUB,
    FIXEDEPUB,
    REFLOWEPUB,
    FIXEDKITABOO,
    AUDIO,
    VIDEO,
    PORTRAIT,
    LANDSCAPE_ONE_PAGE,
    LANDSCAPE_TWO_PAGE
}
