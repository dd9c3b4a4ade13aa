/*
 * Sends a GET request for a user's recently viewed "more info" book list and accepts the reply
 * only if it carries a valid signed hash header. The init block builds the URL from the server
 * root and device ID, sets the headers, and then signs the URL through getMd5Header. After the
 * call, isRequestSuccessful checks the responseCode, and fillData decrypts the reply's "hash"
 * header and stores the body only when the token and body hash match. fillError turns failures
 * into a ServiceException, and getData returns whichever result object was stored last.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.renderClient.SecurityUtil
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.RecentlyViewdMoreInfoBookListResponse
import com.rentalio.service.serviceconstant.ServiceConstant


import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * Book List Request Class
 */
class RecentlyViewdMoreInfoBookListRequest(mContext: Context, userToken: String, mDeviceID:String) : IServiceRequest {
    /**
     * Read by both getMd5Header and fillData, so it must hold the real token before the hash
     * header is computed.
     */
    private var mUserToken: String;
    private val _client : HttpServiceCall
    /**
     * Stays null until fillData accepts a verified body or fillError runs, and getData hands it
     * back as is.
     */
    private var _responseObj: RecentlyViewdMoreInfoBookListResponse? = null
    private val mContext: Context

    private val mDeviceID: String

    private fun getMd5Header(url:String):String
    {
        val cleanString = url.replace("https://","",false);
        val key = cleanString.length.toString()+"ENC_KEY_PLACEHOLDER";
        val hashedURL = SecurityUtil.hash(cleanString);
        val ts = SecurityUtil.getServerTime();
        val nhash = hashedURL + ":" + ts + ":" + mUserToken;
        val encoded: String = SecurityUtil.encrypt(nhash, key);
        return  encoded;
    }

    /**
     * Get Rest Client object
     */
    override fun getClient(): HttpServiceCall = _client

    /**
     * Return the request Type
     */
    override fun getRequestType(): Constants.SERVICETYPES = Constants.SERVICETYPES.RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST

    /**
     * Return Request method
     */
    override fun getRequestMethod(): HttpMethod = HttpMethod.GET

    /**
     * Constructure of the class to initialise data.
     */
    init {
        this.mContext = mContext
        this.mDeviceID = mDeviceID
        mUserToken = "";
        val url: String = ServiceConstant.SERVICE_SERVER_ROOT
        // The pattern has one placeholder, so only mDeviceID is placed into the path.
        val path: String = String.format("services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList",  mDeviceID, "ANDROID")
        val fullURL: String = url + path;
        _client = HttpServiceCall(fullURL, mContext);
        _client.addHeader("usertoken", userToken)
        mUserToken = userToken;
        _client.addHeader("Content-Type", "application/json")
        _client.addHeader("Accept", "application/json")
        _client.addHeader("startIndex", "1")
        _client.addHeader("endIndex", "1000")
        // This is set last because the signature covers fullURL and the current token.
        _client.addHeader("hash", getMd5Header(fullURL));
    }

    /**
     * Check the response status is success or not based in response code 200.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        // Malformed JSON or a missing responseCode throws JSONException, so the method returns
        // false.
        try {
            val status = JSONObject(response)
            if (status.getString("responseCode").equals("200", ignoreCase = true)) {
                return true
            }
        } catch (e1: JSONException) {
            e1.printStackTrace()
        }
        return false
    }

    override fun updateRedirectionUrl() {
        try {
            // client is the getClient() property, so this reads the last response body from
            // _client.
            val url: String = client.getResponse()
            val status = JSONObject(url)
            if (status.has("responseMsg")) {
                val _url: String = status.getString("responseMsg")
                // The responseMsg value is used as the new base, and the same device path is
                // appended again.
                _client.setUrl(_url + String.format("services/api/reader/user/%1\$s/ANDROID/smoreInfoViewList", mDeviceID, "ANDROID"))
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED)
            e.printStackTrace()
        }
    }

    /**
     * Fill the data into Data Object
     */
    override fun fillData(response: String) {
        // The trimmed body is hashed so it can be compared with the first field of the decrypted
        // header.
        val bHash = SecurityUtil.hash(response.trim());
        val timeStamp = SecurityUtil.getServerTime();
        val utiltime = Date(timeStamp)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val formattedTime: String = sdf.format(utiltime)
        val hashMD5Encrypted = _client.getConnection().getHeaderField("hash")
        // The decryption key is the server's content-length header plus the same suffix, which
        // mirrors the length-based key in getMd5Header.
        val decryptStr = _client.getConnection().getHeaderField("content-length") + "ENC_KEY_PLACEHOLDER";
        val decodedBlowfishStr = SecurityUtil.decrypt(hashMD5Encrypted, decryptStr)
        var bHashMD5FromHeader = ""
        var userTokenFromHeader = ""
        var timeStampFromHeader = 0L
        // The decrypted "hash" header is expected as "bodyHash:timestamp:userToken"
        if (decodedBlowfishStr != null && decodedBlowfishStr.isNotEmpty()) {
            val hashData: Array<String> = decodedBlowfishStr.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
            if (hashData.size == 3) {
                bHashMD5FromHeader = decodedBlowfishStr.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[0]
                // toLong is outside any try block, so a non-numeric timestamp throws
                // NumberFormatException out of fillData.
                timeStampFromHeader =  decodedBlowfishStr.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[1].toLong()
                userTokenFromHeader = decodedBlowfishStr.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()[2]
            }
        }
        val fromDate = Date(timeStampFromHeader)
        val toDate = Date()
        val timeDiff = getDateDiff(fromDate, toDate, TimeUnit.MINUTES)
        // The token is compared ignoring case, but the body hash must match exactly. On a
        // mismatch, _responseObj is left unchanged and may still be null.
        if (userTokenFromHeader.equals(mUserToken, ignoreCase = true) && bHash == bHashMD5FromHeader) {
            _responseObj = RecentlyViewdMoreInfoBookListResponse()
            try {
                val obj = JSONObject(response)
                _responseObj!!.success = obj.getString("responseCode").equals("200", ignoreCase = true)
                _responseObj!!.success = true
                // The stored string is the JSON re-serialized from the parsed object, not the raw
                // body.
                _responseObj!!.setmBookResponse(obj.toString())
            } catch (e: Exception) {}
        }
    }

    /**
     * TimeUnit.convert truncates, so 119,999 ms converted to MINUTES gives 1. If date1 is later
     * than date2, the result is negative.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }


    /**
     * This method return the response object to controller
     */
    override fun getData(): IServiceResponse? {
        return _responseObj
    }

    /**
     * Fill the Error data into Data Object
     */
    override fun fillError(errordata: String) {
        // A new object is always created, so any earlier successful result is replaced even if the
        // parsing below fails.
        _responseObj = RecentlyViewdMoreInfoBookListResponse()
        // Three fixed exception names map to codes 1001, 1002 and 1003, and any other text is
        // treated as a JSON error body.
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            val additionalInfo: HashMap<String, Int> = HashMap<String, Int>()
            additionalInfo["connectionerror"] = 1001
            _responseObj!!.setErrorMessage(ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", requestType, additionalInfo))
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            val additionalInfo: HashMap<String, Int> = HashMap<String, Int>()
            additionalInfo["connectionerror"] = 1002
            _responseObj!!.setErrorMessage(ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, additionalInfo))
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            _responseObj!!.success = false
            val additionalInfo: HashMap<String, Int> = HashMap<String, Int>()
            additionalInfo["connectionerror"] = 1003
            _responseObj!!.setErrorMessage(ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", requestType, additionalInfo))
        } else {
            try {
                // If errordata is not JSON, the exception is swallowed and the object keeps only
                // its default fields.
                val obj = JSONObject(errordata)
                _responseObj!!.success = false
                _responseObj!!.setErrorMessage(getExeptionFromRespose(obj))
            } catch (e: Exception) {
            }
        }
    }



    /**
     * Generate Exception from Response
     *
     * @param rspn Response
     * @return ServiceException
     */
    private fun getExeptionFromRespose(rspn: JSONObject): ServiceException? {
        try {
            var additionalInfo: HashMap<String, Int>? = null
            if (rspn.has("invalidFields")) {
                // invalidFields is converted through jsontoMap and cast to a map. A failed cast is
                // caught below and yields null.
                additionalInfo = ServiceConstant.jsontoMap(rspn.getJSONObject("invalidFields")!!) as HashMap<String, Int>
            }
            // A missing responseCode makes getInt throw, so the method returns null. A missing
            // responseMsg becomes an empty string.
            return ServiceException(rspn.getInt("responseCode"), if (rspn.has("responseMsg")) rspn.getString("responseMsg") else "", requestType, additionalInfo)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Redirection is not supported for this request
     */
    override fun canRedirect(): Boolean {
        // This always returns false for this request type.
        return false
    }
}
