package com.rentalio.kitaboocloud.dialogs

/** Told the isbn of the book picked in a book list. */
interface callBackListener {
    fun onBookSelected(isbn: String)
}
