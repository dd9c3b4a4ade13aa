/*
 * Builds a POST request to a mobile session endpoint and turns its JSON reply into a
 * ConcordMobileSessionResponse that carries a parsed UserVO. The init block picks the URL from the
 * staging flag and configures the HttpServiceCall that getClient returns. After a reply, fillData
 * or fillError replaces mResponseObj. getData returns that object, which stays null until one of
 * them runs. Parsing a successful reply also writes the token and client ID into static fields on
 * Constants, so other code sees the latest session.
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
import com.rentalio.services.kitaboo.response.ConcordMobileSessionResponse
import com.rentalio.service.serviceconstant.ServiceConstant
import com.rentalio.userlib.R
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

/**
 * clientID goes into the query string without encoding, and userToken travels as the
 * keyClockSessionToken header.
 */
class ConcordMobileSessionRequest(context: Context, clientID: String, userToken: String) : IServiceRequest {

    private val mClient: HttpServiceCall
    /**
     * Each fillData or fillError call replaces this with a fresh object, so results never
     * accumulate across replies.
     */
    private var mResponseObj: ConcordMobileSessionResponse? = null
    /**
     * Kept only for the signing string built in getMd5Header.
     */
    private var mUserToken = ""
    private var url = ""

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.CONCORD_MOBILE_SESSION_USER_LOGIN
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.POST
    }

   
    override fun getClient(): HttpServiceCall {
        return mClient
    }

    override fun canRedirect(): Boolean {
        return false
    }

    override fun updateRedirectionUrl() {
    }

    /**
     * True only when the body parses as JSON and its responseCode reads "200", ignoring case. A
     * non-JSON body or a missing responseCode throws JSONException and gives false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        val responseStatus: Boolean
        try {
            val tmpobj = JSONObject(response)
            responseStatus = tmpobj.getString("responseCode").equals("200", ignoreCase = true)
        } catch (e: JSONException) {
            e.printStackTrace()
            return false
        }
        return responseStatus
    }

  
    /**
     * Uses the same responseCode test as isRequestSuccessful. Any exception, including a role
     * element that is not an object, is swallowed and leaves a response whose userVO was never
     * set.
     */
    override fun fillData(data: String) {
        mResponseObj = ConcordMobileSessionResponse()
        try {
            val tmpobj = JSONObject(data)
            mResponseObj!!.setSuccess(tmpobj.getString("responseCode").equals("200", ignoreCase = true))
            if (mResponseObj!!.isSuccess()) {
                mResponseObj!!.userVO = getUserVoFromResponse(tmpobj)
            }
        } catch (localJSONException: Exception) {
        }
    }

    // Difference between two dates, expressed in the given time unit
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        // For date1 at 0 ms and date2 at 150000 ms with MINUTES, convert truncates 2.5 minutes to
        // 2. A date2 earlier than date1 gives a negative result.
        return timeUnit.convert(date2.time - date1.time, TimeUnit.MILLISECONDS)
    }

    /**
     * Never returns null despite the nullable type. Absent keys leave the UserVO defaults, and a
     * JSONException partway through returns the fields filled so far.
     */
    private fun getUserVoFromResponse(tmpobj: JSONObject): UserVO? {
        var valueObj: UserVO = UserVO()
        try {
            if (tmpobj.has("userToken")) {
                Constants.CUSTOME_URL_TOKEN = tmpobj.getString("userToken")
                valueObj.setToken(Constants.CUSTOME_URL_TOKEN)
            }
            if (tmpobj.has("clientID")) {
                Constants.CUSTOME_CLIENT_ID = tmpobj.getString("clientID")
                valueObj.setClientID(Constants.CUSTOME_CLIENT_ID)
            }
            if (tmpobj.has("user")) {
                val tmp1 = tmpobj.getJSONObject("user")
                if (tmp1.has("id")) {
                    valueObj.setUserID(tmp1.getLong("id"))
                }
                if (tmp1.has("clientUserType")) {
                    valueObj.setClientUserType(tmp1.getString("clientUserType"))
                }
                if (tmp1.has("firstName")) {
                    valueObj.setFirstName(tmp1.getString("firstName"))
                }
                if (tmp1.has("lastName")) {
                    valueObj.setLastName(tmp1.getString("lastName"))
                }
                if (tmp1.has("userName")) {
                    valueObj.setUserName(tmp1.getString("userName"))
                }
                if (tmp1.has("email")) {
                    valueObj.setEMail(tmp1.getString("email"))
                }
                if (tmp1.has("roles")) {
                    val rolearray = tmp1.getJSONArray("roles")
                    val length = rolearray.length()
                    var tmpobj1: JSONObject? = null
                    // Each role overwrites the previous role ID and name, so roles [{id:1},{id:2}]
                    // leave the UserVO with role ID "2". An element that is not a JSONObject fails
                    // the cast with ClassCastException, which escapes this method's JSONException
                    // handler.
                    for (i in 0 until length) {
                        tmpobj1 = rolearray.get(i) as JSONObject
                        if (tmpobj1.has("id")) {
                            valueObj.setRoleID(tmpobj1.getString("id"))
                        }
                        if (tmpobj1.has("name")) {
                            valueObj.setRoleName(tmpobj1.getString("name"))
                        }
                        if (tmpobj1.has("desc")) {
                        }
                    }
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return valueObj
    }

    override fun getData(): IServiceResponse? {
        return mResponseObj
    }

   
    /**
     * The three literal names are matched ignoring case and map to connectionerror codes 1001,
     * 1002 and 1003 under ServiceException code 1, so "sockettimeoutexception" gives 1002. Any
     * other text is treated as a JSON error body.
     */
    override fun fillError(errordata: String) {
        mResponseObj = ConcordMobileSessionResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val errorMap: java.util.HashMap<String, Int> = java.util.HashMap<String, Int>()
            errorMap.put("connectionerror", 1001)
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_CONNECTIONEXCEPTION", getRequestType(), errorMap))
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val errorMap: java.util.HashMap<String, Int> = java.util.HashMap<String, Int>()
            errorMap.put("connectionerror", 1002)
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), errorMap))
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            mResponseObj!!.setSuccess(false)
            val errorMap: java.util.HashMap<String, Int> = java.util.HashMap()
            errorMap.put("connectionerror", 1003)
            mResponseObj!!.setErrorMessage(ServiceException(1, "SERVER_UNKNOWNEXCEPTION", getRequestType(), errorMap))
        } else {
            // If the text is not JSON, the exception is swallowed and the response keeps whatever
            // success flag a new object starts with, with no error message.
            try {
                val tmpobj = JSONObject(errordata)
                mResponseObj!!.setSuccess(false)
                mResponseObj!!.setErrorMessage(getExeptionFromRespose(tmpobj))
            } catch (localJSONException: Exception) {
            }
        }
    }

    /**
     * For {"responseCode":400,"responseMsg":"Bad","invalidFields":{"email":5}} this yields
     * ServiceException(400, "Bad", the request type, {email=5}). An absent responseMsg becomes an
     * empty string.
     */
    private fun getExeptionFromRespose(tmpobj: JSONObject): ServiceException? {
        val exception: ServiceException
        return try {
            val tmp1 = tmpobj.optJSONObject("invalidFields")
            // The cast assumes every invalidFields value is an Int; any failure, including a
            // missing responseCode, returns null instead of throwing.
            val errorMap = ServiceConstant.jsontoMap(tmp1) as HashMap<String, Int>
            exception = ServiceException(
                    tmpobj.getInt("responseCode"),
                    if (tmpobj.has("responseMsg")) tmpobj.getString("responseMsg") else "",
                    getRequestType(),
                    errorMap
            )
            exception
        } catch (e: Exception) {
            null
        }
    }

    private fun getMd5Header(url: String): String {
        val finalurl = url.replace("https://", "")
        val secretekey: String = finalurl.length.toString() + "MD5_KEY_PLACEHOLDER"
        val req = SecurityUtil.hash(finalurl) + ":" + SecurityUtil.getServerTime() + ":" + mUserToken
        return SecurityUtil.encrypt(req, secretekey)
    }

     
    init {
        // The staging build flag from resources selects the path that contains the sprint segment.
        // Both paths are appended to the same server root.
        url = if (context.getResources().getBoolean(R.bool.is_staging_build)) {
            ServiceConstant.SERVICE_SERVER_ROOT + String.format("v1/sprint/micro-genericadapter/mobileSession?clientID=%1\$s", clientID)
        } else ServiceConstant.SERVICE_SERVER_ROOT + String.format("v1/micro-genericadapter/mobileSession?clientID=%1\$s", clientID)
        mClient = HttpServiceCall(url, context)
        mClient.addHeader("Content-Type", "application/json")
        mClient.addHeader("Accept", "application/json")
        mClient.addHeader("keyClockSessionToken", userToken)
        mUserToken = userToken
    }
}
