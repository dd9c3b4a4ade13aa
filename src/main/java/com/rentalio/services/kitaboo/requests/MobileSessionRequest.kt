/*
 * Builds and runs a POST that opens a mobile reader session for a device and client, then turns
 * the JSON reply into a MobileSessionResponse. The init block fixes the endpoint URL and headers
 * on one HttpServiceCall that getClient hands out. After the call, the caller is expected to use
 * isRequestSuccessful to choose between fillData and fillError, then read the result through
 * getData. A successful parse also writes the returned user token and client ID into the global
 * Constants fields, so other code can see them once fillData has run.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.renderClient.SecurityUtil
import com.rentalio.kitaboocloud.datamodel.UserVO
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.MobileSessionResponse
import com.rentalio.service.serviceconstant.ServiceConstant


import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class MobileSessionRequest(context: Context, deviceID: String, clientID: String, userToken: String) : IServiceRequest {

    /**
     * Null until fillData or fillError runs; each of those replaces it with a new object, so
     * getData returns only the outcome of the latest call.
     */
    private var mResponseObj: MobileSessionResponse? = null

    private var mUserToken: String? = ""
    /**
     * Assigned once in init, which runs after the field initializers above, so mUserToken's empty
     * default is overwritten there too.
     */
    private val clientCall: HttpServiceCall
    override fun getClient(): HttpServiceCall {
        return clientCall
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.MOBIL_SESSION_USER_LOGIN
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.POST
    }

    // Blowfish-encrypts "<md5 of url without scheme>:<utc epoch>:<user token>" with a key derived from the url length
    private fun getMd5Header(url: String): String {
        var url1 = url
        var encryptedStrkey: String? = null
        var encryptedStr: String? = null
        url1 = url1.replace("https://", "")
        // The key starts with the decimal length of the URL after the scheme is removed; a
        // remainder of 42 characters gives a key beginning with "42".
        encryptedStrkey = url1.length.toString() + "E+DL{c9P"
        encryptedStr = SecurityUtil.hash(url1) + ":" + SecurityUtil.getServerTime() + ":" + mUserToken
        return SecurityUtil.encrypt(encryptedStr, encryptedStrkey)
    }

    /**
     * A reply counts as successful only if it parses and its responseCode equals "200". A missing
     * field or non-JSON text throws JSONException, which yields false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        var isValid = false
        isValid = try {
            val tmpobj = JSONObject(response)
            tmpobj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            false
        }
        return isValid
    }

    override fun fillData(data: String) {
        mResponseObj = MobileSessionResponse()
        try {
            val tmpobj = JSONObject(data)
            // Success is checked again here, so a reply that fillData receives without "200" keeps
            // a response with no user.
            mResponseObj!!.setSuccess(tmpobj.getString("responseCode").equals("200", ignoreCase = true))
            if (mResponseObj!!.isSuccess) {
                val userVO = getUserVoFromResponse(tmpobj)
                mResponseObj!!.setUserVO(userVO)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Positive when date2 is later; TimeUnit.convert truncates, so 90 seconds in MINUTES gives 1.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? {
        return mResponseObj
    }

    /**
     * Transport failures come in as bare exception names, matched case-insensitively, and map to
     * connection error codes 1001, 1002 or 1003. Any other text is treated as a JSON error body.
     */
    override fun fillError(errordata: String) {
        mResponseObj = MobileSessionResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val expmap = HashMap<String, Int?>()
            expmap["connectionerror"] = 1001
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_CONNECTIONEXCEPTION", requestType, expmap))
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val expmap = HashMap<String, Int?>()
            expmap["connectionerror"] = 1002
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, expmap))
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val expmap = HashMap<String, Int?>()
            expmap["connectionerror"] = 1003
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_UNKNOWNEXCEPTION", requestType, expmap))
        } else {
            // If the body is not JSON, the response is left with its default state and no error
            // message.
            try {
                val tmpobj = JSONObject(errordata)
                mResponseObj!!.setSuccess(false)
                val exp = getExeptionFromRespose(tmpobj)
                mResponseObj!!.setErrorMessage(exp)
            } catch (e: Exception) {
            }
        }
    }

    /**
     * Each field is copied only when present, so absent keys keep UserVO's defaults. A JSON type
     * error stops parsing, but the fields already set are kept.
     */
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO {
        val userVO = UserVO()
        try {
            if (tmpobj.has("userToken")) {
                // The token and client ID are stored globally before being copied into the UserVO,
                // so later requests can read them from Constants.
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken")
                userVO.token = Constants.CUSTOME_URL_TOKEN
            }
            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID")
                userVO.clientID = Constants.CUSTOME_CLIENT_ID
            }
            if (tmpobj.has("user")) {
                val path = tmpobj.getJSONObject("user")
                if (path.has("id")) {
                    userVO.userID = path.getLong("id")
                }
                if (path.has("clientUserType")) userVO.clientUserType = path.getString("clientUserType")

                if (path.has("firstName")) userVO.firstName = path.getString("firstName")

                if (path.has("lastName")) userVO.lastName = path.getString("lastName")

                if (path.has("userName")) userVO.userName = path.getString("userName")

                if (path.has("email")) userVO.setEMail(path.getString("email"))

                if (path.has("roles")) {
                    val roles = path.getJSONArray("roles")
                    val len = roles.length()
                    // Every role overwrites roleID and roleName, so with several roles the last
                    // one that has each key decides its value.
                    for (i in 0 until len) {
                        val role = roles[i] as JSONObject
                        if (role.has("id")) {
                            userVO.roleID = role.getString("id")
                        }
                        if (role.has("name")) {
                            userVO.roleName = role.getString("name")
                        }
                        if (role.has("desc")) {
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return userVO
    }

    /**
     * Builds the error from responseCode, responseMsg (empty if absent) and the invalidFields map.
     * If anything throws, including a missing responseCode or a failed cast, it returns null.
     */
    private fun getExeptionFromRespose(tmpobj: JSONObject): ServiceException? {
        return try {
            val `object` = tmpobj.optJSONObject("invalidFields")
            val exmap = ServiceConstant.jsontoMap(`object`) as HashMap<String, Int?>
            val exp = ServiceException(tmpobj.getInt("responseCode"), if (tmpobj.has("responseMsg")) tmpobj.getString("responseMsg") else "", requestType, exmap)
            exp
        } catch (e: Exception) {
            null
        }
    }

    /**
     * This request never follows redirects, so updateRedirectionUrl does nothing.
     */
    override fun canRedirect(): Boolean {
        return false
    }

    override fun updateRedirectionUrl() {
    }

    init {
        val root = ServiceConstant.SERVICE_SERVER_ROOT
        // The device ID goes into the path and the client ID into the query, so a device "d1" and
        // client "c1" give ".../user/d1/ANDROID/mobileSession?clientID=c1" appended to the server
        // root.
        var url = String.format("services/api/reader/user/%1\$s/ANDROID/mobileSession?clientID=%2\$s", deviceID, clientID)
        url = "$root$url"
        clientCall = HttpServiceCall(url, context)
        clientCall.addHeader("Content-Type", "application/json")
        clientCall.addHeader("Accept", "application/json")
        // The caller's user token travels as the keyClockSessionToken header and is also kept for
        // getMd5Header.
        clientCall.addHeader("keyClockSessionToken", userToken)
        mUserToken = userToken
    }
}
