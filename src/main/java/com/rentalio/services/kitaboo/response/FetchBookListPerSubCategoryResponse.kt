/*
 * Holds the outcome of a book-list-per-subcategory request: a success flag, an optional
 * ServiceException, an optional BooksPerCategoryVO and an optional list of IBook.
 * getResponseRequestType returns one fixed service type. Success and the book list change only
 * through their setters, while exception and fetchCategoryResult are public properties. Every
 * field starts as false or null, so readers must null-check.
 */
package com.rentalio.services.kitaboo.response

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.booklistpercategorypojo.BooksPerCategoryVO

class FetchBookListPerSubCategoryResponse : IServiceResponse {
    private var mBookArrayList: ArrayList<IBook>? = null
    private var isSuccess = false
    var exception: ServiceException? = null
    var fetchCategoryResult: BooksPerCategoryVO? = null
        /**
         * The parser assigns the category result; outside code reads it.
         */
        set

    override fun getResponseRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST
    }

    fun setSuccess(isSuccess: Boolean) {
        this.isSuccess = isSuccess
    }

    override fun isSuccess(): Boolean {
        return isSuccess
    }

    /**
     * Returns null until an exception is assigned.
     */
    override fun getErrorMessage(): ServiceException? {
        return exception
    }

    fun setErrorMessage(erroeMessage: ServiceException) {
        exception = erroeMessage
    }

    fun setBooksObj(bookArrayList: ArrayList<IBook>) {
        this.mBookArrayList = bookArrayList
    }

    /**
     * Returns the list instance passed to setBooksObj, not a copy.
     */
    fun getmBookArrayList(): ArrayList<IBook>? {
        return mBookArrayList
    }
}
