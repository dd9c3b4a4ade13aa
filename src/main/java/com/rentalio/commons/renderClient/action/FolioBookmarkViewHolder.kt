/*
 * Pairs a bookmark view with its folio id, both fixed at construction.
 */
package com.rentalio.commons.renderClient.action

import android.view.View

class FolioBookmarkViewHolder {
    val folioId: String
    val bookmarkView: View

    constructor(bookmarkview: View, folioid: String) {
        this.folioId = folioid
        this.bookmarkView = bookmarkview
    }
}
