/*
 * Builds an authenticated GET for a device's category list, checks the signed reply and turns it
 * into a FetchMultiCategoriesResponse. The constructor puts the device ID into the URL and sets
 * the user token, a level header and an encrypted hash header on one HttpServiceCall. fillData
 * accepts a body only when the reply's hash header decrypts to the same token and to a digest of
 * the trimmed body; fillError builds a failed response from marker strings or a JSON error body.
 * getData returns what either method last stored, and updateRedirectionUrl can move the request to
 * another server root.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.renderClient.SecurityUtil
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchMultiCategoriesResponse
import com.rentalio.service.serviceconstant.ServiceConstant


import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

class FetchMultiCategoriesRequest(
    private val mContext: Context,
    private val _deviceID: String,
    token: String,
    level: Int
) : IServiceRequest {
    /**
     * fillData reads the response headers from this client's connection, so the same instance must
     * be the one that ran the call.
     */
    private val _client: HttpServiceCall
    /**
     * Stays null until fillData accepts a verified reply or fillError runs.
     */
    private var fetchMultiCategoryResponse: FetchMultiCategoriesResponse? = null
    private val BOOKLST_META_DETA = "categoryMetaData"
    private val CATEGORY_IMAGE = "categoryImage"
    /**
     * Holds the token that both the outgoing hash and the check of the reply's token use.
     */
    private var mUserToken = ""

    init {
        // The %1$s slot takes the device ID, so device "abc" gives a path ending in
        // "user/abc/ANDROID/smultiCategories".
        val url = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", _deviceID)
        _client = HttpServiceCall(url, mContext)
        _client.addHeader("usertoken", token)
        // This must run before the hash header is computed below, because getMd5Header reads
        // mUserToken; in the other order the hash would carry an empty token.
        mUserToken = token
        _client.addHeader("level", "2")
        _client.addHeader("hash", getMd5Header(url))
    }

    private fun getMd5Header(url: String): String {
        var mainUrl = url
        mainUrl = mainUrl.replace("https://", "")
        val suffix = "${mainUrl.length}KEY_SUFFIX_PLACEHOLDER"
        val hashTime = SecurityUtil.hash(mainUrl).plus(":")
            .plus(SecurityUtil.getServerTime()).plus(":")
            .plus(mUserToken)

        return SecurityUtil.encrypt(hashTime, suffix)
    }

    override fun getClient(): HttpServiceCall {
        return _client
    }

    override fun getRequestType(): Constants.SERVICETYPES {
        return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
    }

    override fun getRequestMethod(): HttpMethod {
        return HttpMethod.GET
    }

    /**
     * Only a responseCode string equal to "200", ignoring case, counts as success; a body that is
     * not JSON or has no responseCode gives false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        var isSuccessful = false
        try {
            val json = JSONObject(response)
            if (json.getString("responseCode").equals("200", ignoreCase = true)) {
                isSuccessful = true
            }
        } catch (e: JSONException) {
            isSuccessful = false
            e.printStackTrace()
        }

        return isSuccessful
    }

    /**
     * The responseMsg value is used as the new server root, with the same path added; nothing
     * changes when the key is missing or the body is not JSON.
     */
    override fun updateRedirectionUrl() {
        try {
            val _redirectionObj = JSONObject(getClient().response)
            if (_redirectionObj.has("responseMsg")) {
                getClient().setUrl(_redirectionObj.getString("responseMsg") + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", _deviceID))
            }
        } catch (e1: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) {
                e1.printStackTrace()
            }
        }

    }

    //////
    //
    // For getting the differnece of two dates
    //
    //////
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        // Result is date2 minus date1, so it is negative when date2 is earlier; convert truncates,
        // so 150000 ms gives 2 minutes.
        val diffInMillisec = date2.time - date1.time
        return timeUnit.convert(diffInMillisec, TimeUnit.MILLISECONDS)
    }

    override fun fillData(responsedata: String) {
        // Removing the extra spaces from the string
        var s = responsedata
        var removedLeading = false
        var startIndex = 0
        var endIndex = responsedata.length - 1

        // Trims characters with codes up to the space, as String.trim does: first startIndex moves
        // past leading whitespace, then endIndex moves back past trailing whitespace. An
        // all-whitespace body pushes startIndex past endIndex and yields an empty string, and an
        // empty body skips the loop.
        while (startIndex <= endIndex) {
            val index = if (removedLeading) endIndex else startIndex
            val isWhitespacePresent = s[index] <= ' '

            if (!removedLeading) {
                if (!isWhitespacePresent) {
                    removedLeading = true
                } else {
                    startIndex++
                }
            } else {
                if (!isWhitespacePresent) {
                    break
                } else {
                    endIndex--
                }
            }
        }

        s = s.subSequence(startIndex, endIndex + 1).toString()

        // The digest is taken of the trimmed body, so whitespace around the JSON does not change
        // it; it is compared with the first part of the decrypted header.
        val currenttime = (SecurityUtil.hash(s))

        val utcTime = SecurityUtil.getServerTime()
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        val date = Date(utcTime)
        sdf.timeZone = TimeZone.getTimeZone("UTC")
        val time = sdf.format(date)
        //////
        //
        // key for decoding the hash header: the response content length plus the shared suffix
        //
        /////
        val responseContentLength = "".plus(_client.getConnection().getHeaderField("content-length")).plus("KEY_SUFFIX_PLACEHOLDER")
        // hash header of the response, decoded to "md5:timestamp:usertoken"
        val hash = _client.getConnection().getHeaderField("hash")
        val baseHashString = SecurityUtil.decrypt(hash, responseContentLength)
        var subscriptionTimeStamp: Long = 0L
        var md5UrlHash: String? = ""
        var userToken: String? = ""
        // Values are only taken from a string with exactly three parts; otherwise the defaults of
        // 0 and empty strings remain.
        if (baseHashString != null && baseHashString.isNotEmpty()) {
            // dropLastWhile removes trailing empty pieces, so "h:1:" gives two parts and is not
            // used.
            val hashParts = baseHashString.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (hashParts.size == 3) {
                md5UrlHash = hashParts[0]
                subscriptionTimeStamp = java.lang.Long.parseLong(hashParts[1])
                userToken = hashParts[2]
            }
        }
        val currentTimestamp = Date()
        getDateDiff(Date(subscriptionTimeStamp), currentTimestamp, TimeUnit.MINUTES)
        var isUsertoken = false
        if (userToken!!.equals(mUserToken, ignoreCase = true)) {
            isUsertoken = true
        }
        // Only accept the response when the decoded token and body hash match
        if (isUsertoken && currenttime == md5UrlHash) {
            fetchMultiCategoryResponse = FetchMultiCategoriesResponse()
            // Any exception while parsing ends the loop: the response keeps its success flag but
            // gets no category list.
            try {
                val json = JSONObject(responsedata)
                // The success flag follows the body's own responseCode, independent of the hash
                // check.
                fetchMultiCategoryResponse!!.setSuccess(json.getString("responseCode").equals("200", ignoreCase = true))
                // Without a categories array, the response carries only the success flag.
                if (json.has("categories")) {
                    val jsonArray = json.getJSONArray("categories")
                    var userCategoryVOList: ArrayList<UserCategoryVO>? = null
                    val numCategories = jsonArray.length()
                    userCategoryVOList = ArrayList()
                    (0 until numCategories).forEach { z ->
                        val userCategoryGsonObject = jsonArray.getJSONObject(z)
                        val userCategoryVO = UserCategoryVO()
                        var categoryID = 0
                        // A missing or empty id gives category ID 0.
                        if (userCategoryGsonObject.has("id") && userCategoryGsonObject.getString("id") != null && !userCategoryGsonObject.getString("id").isEmpty()) {
                            categoryID = Integer.parseInt(userCategoryGsonObject.getString("id"))
                        }
                        userCategoryVO.setCategoryId(categoryID.toLong())
                        if (userCategoryGsonObject.has("name")) {
                            userCategoryVO.setCategoryName(userCategoryGsonObject.getString("name"))
                        }
                        try {
                            var totalCount = 0
                            // A bookCount value overrides numberOfBooks, and the stored count adds
                            // collectionCount: numberOfBooks "4", bookCount "7" and
                            // collectionCount "2" give 9.
                            if (userCategoryGsonObject.has("numberOfBooks") && userCategoryGsonObject.getString("numberOfBooks") != null && !userCategoryGsonObject.getString("numberOfBooks").isEmpty()) {
                                totalCount = Integer.parseInt(userCategoryGsonObject.getString("numberOfBooks"))
                            }
                            if (userCategoryGsonObject.has("bookCount") && userCategoryGsonObject.getString("bookCount") != null && !userCategoryGsonObject.getString("bookCount").isEmpty()) {
                                totalCount = Integer.parseInt(userCategoryGsonObject.getString("bookCount"))
                            }

                            var collectionCount = 0
                            if (userCategoryGsonObject.has("collectionCount") && userCategoryGsonObject.getString("collectionCount") != null && !userCategoryGsonObject.getString("collectionCount").isEmpty()) {
                                collectionCount = Integer.parseInt(userCategoryGsonObject.getString("collectionCount"))
                            }

                            userCategoryVO.setNumberOfBooks((totalCount + collectionCount).toLong())
                        } catch (ex: NumberFormatException) {
                            // Any non-numeric count sets the whole category's book count to 0.
                            userCategoryVO.setNumberOfBooks(0)
                        }

                        // The category image is optional and only read from the nested metadata
                        // object.
                        if (userCategoryGsonObject.has(BOOKLST_META_DETA)) {
                            val bookMetadata = userCategoryGsonObject.getJSONObject(BOOKLST_META_DETA)
                            if (bookMetadata.has(CATEGORY_IMAGE)) {
                                userCategoryVO.setCategoryImage(bookMetadata.getString(CATEGORY_IMAGE))
                            }
                        }
                        userCategoryVOList.add(userCategoryVO)
                    }
                    fetchMultiCategoryResponse!!.setCategoryObjList(userCategoryVOList)
                }
            } catch (e: Exception) {

            }

        }
    }

    override fun getData(): IServiceResponse? {
        return fetchMultiCategoryResponse
    }

    /**
     * Marker strings map to codes under the connectionerror key: ConnectTimeoutException gives
     * 1001, SocketTimeoutException 1002 and Exception 1003, each matched ignoring case; any other
     * text is treated as a JSON error body.
     */
    override fun fillError(errordata: String) {
        fetchMultiCategoryResponse = FetchMultiCategoriesResponse()
        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            fetchMultiCategoryResponse!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1001
            fetchMultiCategoryResponse!!.setErrorMessage(ServiceException(1, "SERVER_CONNECTIONEXCEPTION", this.requestType, invalidFields))
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            fetchMultiCategoryResponse!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1002
            fetchMultiCategoryResponse!!.setErrorMessage(ServiceException(1, "SERVER_SOCKETTIMEOUTEXCEPTION", this.requestType, invalidFields))
        } else if (errordata.equals("Exception", ignoreCase = true)) {
            fetchMultiCategoryResponse!!.setSuccess(false)
            val invalidFields = HashMap<String, Int>()
            invalidFields["connectionerror"] = 1003
            fetchMultiCategoryResponse!!.setErrorMessage(ServiceException(1, "SERVER_UNKNOWNEXCEPTION", this.requestType, invalidFields))
        } else {
            // A body that is not JSON leaves the response failed with no error message set.
            try {
                val json = JSONObject(errordata)
                fetchMultiCategoryResponse!!.setSuccess(false)
                fetchMultiCategoryResponse!!.setErrorMessage(getExeptionFromRespose(json))
            } catch (e: JSONException) {
                fetchMultiCategoryResponse!!.setSuccess(false)
            } catch (e: Exception) {

            }

        }

    }

    /**
     * responseCode is required, so without it the method returns null; responseMsg defaults to an
     * empty string and invalidFields to an empty map.
     */
    private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
        try {
            val invalidFields = if (json.has("invalidFields")) ServiceConstant.jsontoMap(json.getJSONObject("invalidFields")) as HashMap<String, Int> else HashMap<String, Int>()
            return ServiceException(json.getInt("responseCode"),
                    if (json.has("responseMsg")) json.getString("responseMsg") else "",
                    this.requestType, invalidFields)
        } catch (e: Exception) {
            return null
        }

    }

    override fun canRedirect(): Boolean {
        return false
    }

    inner class BookCategory {
        var categoryName: String? = null
        var numberOfBooks: String? = null
    }

}
