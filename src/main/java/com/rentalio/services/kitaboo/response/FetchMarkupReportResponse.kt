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
        // Reports HIT_LIKE_SERVICE_REQUEST as its type, so the parser for that type is the one
        // looked up for this response.
        return Constants.SERVICETYPES.HIT_LIKE_SERVICE_REQUEST
    }

    override fun getErrorMessage(): ServiceException {
        // Throws NullPointerException when no error was set; check isSuccess() first.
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
