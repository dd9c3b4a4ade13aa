/*
 * Carries the result of a student markup report request: a success flag, an optional
 * ServiceException, and a bookId and bookURL that start at 0 and an empty string.
 */
package com.rentalio.services.kitaboo.response

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.Interface.IServiceResponse

class FetchMarkupReportResponse : IServiceResponse {

    private var _isSuccess: Boolean = false
    private var mErrormsg: ServiceException? = null
    var bookId: Long = 0
    var bookURL: String = ""

    override fun getResponseRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_STUDENT_MARKUP_REPORT
    }

    /**
     * The !! throws NullPointerException when no non-null exception has been set.
     */
    override fun getErrorMessage(): ServiceException {
        return mErrormsg!!
    }

    fun setErrorMessage(exception: ServiceException?) {
        this.mErrormsg = exception
    }

    override fun isSuccess(): Boolean {
        return _isSuccess
    }

    fun setSuccess(isSuccess: Boolean) {
        this._isSuccess = isSuccess
    }

}
