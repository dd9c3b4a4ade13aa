/*
 * Carries the arguments for starting a book, either a ClientBookInfoInterface or a path with a
 * Long id.
 */
package com.rentalio.commons.renderClient.action

import com.rentalio.commons.sdkDatamodel.ClientBookInfoInterface

class PlayBookData(
        val book: ClientBookInfoInterface?,
        bookPath: String,
        bookId: Long,
        userToken: String,
        val jumpToBookInNative: Boolean)
{
    /**
     * The book form fills the path and token with empty strings and the id with 0.
     */
    constructor(book: ClientBookInfoInterface, jumpToBookInNative: Boolean) :
            this(book, "", 0, "", jumpToBookInNative)
    /**
     * The path forms pass a null book and false for jumpToBookInNative, and the two-argument form
     * below also passes an empty token.
     */
    constructor(bookPath: String, bookId: Long, userToken: String) :
            this(null, bookPath, bookId, userToken, false)
    constructor(bookPath: String, bookId: Long) :
            this(null, bookPath, bookId, "", false)
}
