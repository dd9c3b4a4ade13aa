package com.rentalio.services.kitaboo.response

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.service.exception.ServiceException
import com.rentalio.service.Interface.IServiceResponse

/**
 * Response for the Concord mobile session login request; holds the user parsed from the reply
 * together with the success flag and error.
 */
class ConcordMobileSessionResponse : IServiceResponse {

    var userVO : UserVO ? = null

    /**
     * Instance Variables.
     */
    private var _isSuccess: Boolean = false

    private var _error: ServiceException? = null

    /**
     * Returns the ResponseType of this response so that the corresponding
     * response parser could be found.
     */
    override fun getResponseRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.CONCORD_MOBILE_SESSION_USER_LOGIN
    }

    override fun isSuccess(): Boolean {
        return _isSuccess
    }

    /**
     * Sets the success or failure of the request.
     * @param isSuccess
     */
    fun setSuccess(isSuccess: Boolean) {
        this._isSuccess = isSuccess
    }

    override fun getErrorMessage(): ServiceException {
        // Throws NullPointerException when no error was set, so call this only after isSuccess()
        // returns false and setErrorMessage received a non-null value.
        return _error!!
    }

    /**
     * Sets the message that indicates what type of error occurred.
     * @param _error
     */
    fun setErrorMessage(_error: ServiceException?) {
        this._error = _error
    }
}
