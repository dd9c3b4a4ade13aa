/*
 * Wraps a list of possibly null bookmark records; the list is stored, not copied.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.customui.datamodel.BookMarkVO

class BookmarkListHolder {
    val bookmarkData: ArrayList<BookMarkVO?>

    constructor(bookmarkdata: ArrayList<BookMarkVO?>) {
        this.bookmarkData = bookmarkdata
    }
}
