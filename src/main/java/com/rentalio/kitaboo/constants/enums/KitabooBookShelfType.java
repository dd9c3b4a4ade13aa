package com.rentalio.kitaboo.constants.enums;

/** The bookshelf layout, saved by name under Constants.BOOKSHELF_TYPE. */
public enum KitabooBookShelfType {
    MOBILE,
    TAB_ENTERPRISE,
    BOOK_COLLECTION
}
