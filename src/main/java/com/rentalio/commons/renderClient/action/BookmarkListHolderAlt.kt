/*
 * Wraps a list of possibly null bookmark records, stored as given without copying.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

class BookmarkListHolderAlt {
    val bookmarkData: ArrayList<BookMarkVO?>

    constructor(bookmarkdata: ArrayList<BookMarkVO?>) {
        this.bookmarkData = bookmarkdata
    }
}
