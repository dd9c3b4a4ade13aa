/*
 * Builds and signs a GET request for a device's book list, then accepts a response only when its
 * signed hash header matches. The constructor composes the URL from the server root, device ID and
 * platform literal, and adds fixed headers plus a hash derived from the URL, server time and user
 * token. fillData recomputes a hash of the body, decrypts the response's hash header, and stores a
 * response object only when the token and hash both match. fillError maps known failure names or a
 * JSON error body to a ServiceException instead. getData returns whatever either fill method last
 * stored, or null if neither has stored anything.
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
import com.rentalio.services.kitaboo.response.RecentlyAddedBooksResponse
import com.rentalio.service.serviceconstant.ServiceConstant


import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * This class inherit IServiceRequest.
 * It initialize the request headers and provide response status, response object and error message.
 *
 *
 */
class RecentlyAddedBooksRequest : IServiceRequest {

    /*-----------------------------------------Local Variables-------------------------------------*/

    private var _responseObj: RecentlyAddedBooksResponse? = null
    /*
    Book List Main Tag
     */
    private val BOOKLIST_MAIN_TAG = "bookList"

    /*--
    Book List Book Tag
    --*/
    private val BOOKLIST_BOOK_TAG = "book"

    private val BOOKLIST_ID_TAG = "id"

    private val BOOKLIST_ISBN_TAG = "isbn"

    private val BOOKLIST_CATEGORY_TAG = "category"

    private val BOOKLIST_TITLE_TAG = "title"

    private val BOOKLIST_DESCRIPTION_TAG = "description"

    private val BOOKLIST_THUMBNAIL_TAG = "thumbURL"
    private val BOOKLIST_PAGES_TAG = "pages"

    private val RECENTLY_VIEWED_TIMESTAMP = "timestamp"

    private val EPUB_ENCR_TYPE = "epubEncryptionType"

    private val BOOKLIST_CLASSASSOCIATION_TAG = "classAssociation"

    private val BOOKLIST_ENCRYPTION_TAG = "encryption"
    private val BOOKLIST_PREVIEWURL_TAG = "previewURL"
    private val BOOKLIST_VERSION_TAG = "version"
    private val BOOKLIST_TYPE_TAG = "type"
    private val BOOK_TYPE_PREPACKED = 2
    private val BOOK_TYPE_LICENCED = 1
    private val BOOKLIST_AUTHOR_NAME_TAG = "author"
    private val BOOKLST_META_DETA = "clientBookMetaData"
    private val BOOKLIST_DICT_ID = "dictionaryId"
    private val BOOKLIST_READ_ITEM_ID = "readItemId"
    private val BOOKLIST_CATEGORY_ID = "categoryId"
    private val BOOKLIST_ASSET_TYPE = "assetType"

    private val BOOKLIST_BOOK_MODE = "MODE"

    private val BOOKLIST_BOOK_FILE_PATH = "FILE_PATH"

    private val BOOKLIST_BOOK_SOURCE = "SOURCE"

    private val BOOKLIST_BOOK_COLLECTIONTYPE = "collectionType"

    private val BOOKLIST_BOOK_COLLECTIONTITLE = "collectionTitle"

    private val BOOKLIST_BOOK_COLLECTIONID = "collectionID"

    private val BOOKLIST_BOOK_COLLECTIONTHUMBNAIL = "collectionThumbnail"

    private val BOOK_CHAPTER_ACCESS_LIST = "chapterAccessIdsList"

    private val BOOK_FORMAT_NAME = "name"

    private val MAX_HIGHLIGHT = "max-highlight"

    private val MAX_WORDS = "max-selectable-words"

    private val COPYRIGHT_YEAR = "Copyright-Year"

    private val Series_Title = "Series-Title"

    private val DIRECTION = "direction"

    private val LOCALE = "locale"

    private val AR_Level = "AR-Level"

    private val Lexile_Measure = "Lexile-Measure"

    private val show_Folio = "showFolio"

    private val Interest_Level = "Interest-Level"

    private val PUBLISHER_NAME = "Publisher"

    private val META_DATA_PAGES = "Pages"

    private val mContext: Context
    //userToken
    private var mUserToken: String

    /**
     * Kept so updateRedirectionUrl can rebuild the same path on a new root.
     */
    private val mDeviceID: String

    /**
     * Built once in the constructor with all headers fixed there; the fill methods also read its
     * connection's response headers.
     */
    private val _client: HttpServiceCall

    constructor(mContext: Context, userToken: String, mDeviceID: String) {

        this.mContext = mContext
        this.mUserToken = ""
        this.mDeviceID = mDeviceID
        var url = ServiceConstant.SERVICE_SERVER_ROOT
        // The path is appended to the root as is, with no separator added; for device ID "abc" it
        // is "services/api/reader/distribution/abc/ANDROID/sfetchBookList".
        url += String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList", mDeviceID, "ANDROID")
        _client = HttpServiceCall(url, mContext)
        _client.addHeader("usertoken", userToken)
        // Must be assigned before the hash header below, because getMd5Header reads mUserToken;
        // the placeholder assigned earlier would otherwise go into the hash.
        mUserToken = userToken
        _client.addHeader("Content-Type", "application/json")
        _client.addHeader("timeLimit", "true")
        // startIndex and endIndex are fixed headers, so every call asks for the range 1 to 1000.
        _client.addHeader("startIndex", "1")
        _client.addHeader("endIndex", "1000")
        // Added last, after the URL is final, because the hash covers the full URL.
        _client.addHeader("hash", getMd5Header(url))

    }

    private fun getMd5Header(url: String) : String {
        val urlToHash = url.replace("https://","")
        val timeStamp = SecurityUtil.getServerTime()
        val timeStampString = timeStamp.toString()
        val urlHash = SecurityUtil.hash(urlToHash)
        val conactnatedString = "${urlHash}:${timeStampString}:${mUserToken}"
        val key = urlToHash.length.toString() + "HASH_KEY_SUFFIX"
        val encryptStr = SecurityUtil.encrypt(conactnatedString,key)
        return encryptStr
    }

    /* To get Custom client object */
    override fun getClient(): HttpServiceCall = _client

    override fun getRequestType(): Constants.SERVICETYPES = Constants.SERVICETYPES.RECENTLY_ADDED_BOOKS_SERVICE_REQUEST

    override fun getRequestMethod(): HttpMethod = HttpMethod.GET

    /**
     * Success means the responseCode field reads as "200", ignoring case. A body that cannot be
     * parsed, or that has no such field, prints a stack trace and returns false.
     */
    override fun isRequestSuccessful(response: String): Boolean {
        try {
            val jobj = JSONObject(response)
            val responseCode = jobj.getString("responseCode")
            if (responseCode.equals("200", ignoreCase = true)) return true
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return false
    }

    /**
     * A responseMsg in the last response is treated as a new server root, and the same device path
     * is appended to it. If the body is not JSON the URL stays unchanged, and the stack trace
     * prints only in debug mode.
     */
    override fun updateRedirectionUrl() {
        // update the response url
        try {
            val responseJsonObject = JSONObject(client.response)
            if (responseJsonObject.has("responseMsg")) {
                val responseMsg = responseJsonObject.getString("responseMsg")
                getClient().setUrl(responseMsg + String.format("services/api/reader/distribution/%1\$s/%2\$s/sfetchBookList",
                        mDeviceID, "ANDROID"))
            }
        } catch (e: JSONException) {
            if (Constants.IS_DEBUG_ENABLED) e.printStackTrace()
        }
    }

    /**
     * The loop trims the same characters as String.trim: anything at or below a space. For "
     * {..}\n", start stops at 2 and end stops at the closing brace. An empty or all-whitespace
     * body ends with start one past end, which gives an empty string.
     */
    override fun fillData(response: String) {
        var start = 0
        var end = response.length-1

        var startFlag = false

        // Trim leading and trailing characters up to and including space
        while (start <= end) {
            val index = if (!startFlag) start else end
            val whiteSpace = response[index] <= ' '
            if (!startFlag) {
                if (!whiteSpace) {
                    startFlag = true
                } else {
                    start++
                }
            } else {
                if (!whiteSpace) {
                    break
                }
                end--
            }
        }

        val trimmedResponse = response.subSequence(start,end+1).toString()
        // Hashed with the same SecurityUtil.hash used for the request header, so it can be
        // compared with the hash part of the decrypted response header.
        val currentHast = SecurityUtil.hash(trimmedResponse)

        val dateLocal = SecurityUtil.getServerTime()
        val date = Date(dateLocal)
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
        format.setTimeZone(TimeZone.getTimeZone("UTC"))
        val text = format.format(date)

        val hashHeader = _client.connection.getHeaderField("hash")
        // The key pairs the response's content-length header with the same suffix, mirroring the
        // request side, where the URL length plays that role.
        val decryptKey =  _client.connection.getHeaderField("content-length") +  "HASH_KEY_SUFFIX"
        val decryptedHash = SecurityUtil.decrypt(hashHeader, decryptKey)

        // Decrypted hash header has the form hash:timestamp:usertoken
        var headerTimestamp = 0L
        var headerUsertokenToken = ""
        val headerHash : String
        if (decryptedHash != null && decryptedHash.isNotEmpty()){
            // Trailing empty parts are dropped before counting, so "h:123:" yields two parts and
            // is rejected. A token that contains a colon yields more than three parts and is
            // rejected too. A rejected header leaves the hash empty, the timestamp at 0 and the
            // token empty.
            val decryptedHashArray = decryptedHash.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (decryptedHashArray.size == 3){
                headerHash = decryptedHashArray[0]
                headerTimestamp = decryptedHashArray[1].toLong()
                headerUsertokenToken = decryptedHashArray[2]
            } else {
                headerHash = ""
            }

        } else {
            headerHash = ""
        }
        val dif = Date(headerTimestamp)
        var dateFinal = Date()
        val timeDifference = getDateDiff(dif,dateFinal,TimeUnit.MINUTES)
        // The token match ignores case, but the body hash must match exactly. If either check
        // fails, _responseObj is left as it was, so getData returns null if nothing was stored
        // before.
        if (headerUsertokenToken.equals(mUserToken,true) && currentHast == headerHash)
        {
            _responseObj = RecentlyAddedBooksResponse()
            try {
                // If the body is not JSON, the exception is swallowed and the new response object
                // remains with its default fields.
                val response = JSONObject(response)
                val responseCode = response.getString("responseCode")
                _responseObj!!.success = responseCode.equals("200", ignoreCase = true)
                _responseObj!!.success = true
                // Stores the JSON as serialized by JSONObject, not the raw body text.
                _responseObj!!.setmBookResponse(response.toString())

            } catch (ex: Exception) {
            }

        }

    }

    /**
     * TimeUnit.convert truncates toward zero: 10:00:00 to 10:02:59 is 179000 ms, which gives 2
     * minutes. The result is negative when date1 is later than date2.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillies = date2.time - date1.time
        return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
    }

    override fun getData(): IServiceResponse? = _responseObj

    /**
     * Each call replaces any earlier response object. The three exact names are compared ignoring
     * case and map to codes 1001, 1002 and 1003. Any other text is parsed as a JSON error body; if
     * it is not JSON, the object keeps its defaults and no error message is set.
     */
    override fun fillError(errordata: String) {
        _responseObj = RecentlyAddedBooksResponse()

        if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            val errorDetail = HashMap<String, Int>()
            errorDetail["connectionerror"] = 1001
            _responseObj!!.errorMessage = ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", requestType, errorDetail)
        } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
            _responseObj!!.success = false
            val errorDetail = HashMap<String, Int>()
            errorDetail["connectionerror"] = 1002
            _responseObj!!.errorMessage = ServiceException(1002, "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, errorDetail)

        } else if (errordata.equals("Exception", ignoreCase = true)) {
            _responseObj!!.success = false
            val errorDetail = HashMap<String, Int>()
            errorDetail["connectionerror"] = 1003
            _responseObj!!.errorMessage = ServiceException(1003, "SERVER_UNKNOWNEXCEPTION", requestType, errorDetail)

        } else {
            try {
                val response = JSONObject(errordata)
                _responseObj!!.success = false
                _responseObj!!.errorMessage = getExeptionFromRespose(response)

            } catch (ex: Exception) {
            }

        }
    }

    /**
     * The code comes from responseCode as an int, and the message defaults to "" when responseMsg
     * is absent. The fields stay null unless invalidFields is present. A missing or non-integer
     * responseCode prints a stack trace and returns null, which leaves errorMessage null.
     */
    private fun getExeptionFromRespose(response: JSONObject): ServiceException? {
        try {
            var fields: HashMap<String, Int>? = null
            if (response.has("invalidFields")) {
                val jsnFields = response.getJSONObject("invalidFields")
                fields = ServiceConstant.jsontoMap(jsnFields) as HashMap<String, Int>
            }

            return ServiceException(response.getInt("responseCode"),
                if (response.has("responseMsg")) response.getString("responseMsg") else "",
                    requestType, fields)

        } catch (e: Exception) {
            e.printStackTrace()
        }

        return null
    }

    /**
     * Always returns false for this request.
     */
    override fun canRedirect(): Boolean = false

    /**
     * The setters are private, so other classes can read these keys but not change them. The init
     * block reassigns each key to the same literal it was declared with, so the values match the
     * declarations.
     */
    companion object {
        var BOOK_SUBJECT = "subject"
            private set
        var TIMESTAMP = "timestamp"
            private set
        var BOOK_CODE = "bookCode"
            private set
        var EBOOK_ID = "ebookID"
            private set
        var HAS_PREVIEW = "hasPreview"
            private set
        var HAS_PRINT = "hasPrint"
            private set
        var FAVOURITE = "favourite"
            private set
        var BOOK_ACTIVE = "bookActive"
            private set
        var TEST_MODE = "testMode"
            private set
        var REFLOW = "reflow"
            private set
        var PUBLISHER_LOGO = "publisherLogo"
            private set
        var KEYWORDS = "keywords"
            private set
        var ASSIGNED_ON = "assignedOn"
            private set
        var BOOK_LIKE_COUNT = "bookLikeCount"
            private set
        var LIKE = "like"
            private set

        init {
            ASSIGNED_ON = "assignedOn"
            BOOK_ACTIVE = "bookActive"
            BOOK_CODE = "bookCode"
            BOOK_LIKE_COUNT = "bookLikeCount"
            BOOK_SUBJECT = "subject"
            EBOOK_ID = "ebookID"
            FAVOURITE = "favourite"
            HAS_PREVIEW = "hasPreview"
            HAS_PRINT = "hasPrint"
            KEYWORDS = "keywords"
            LIKE = "like"
            PUBLISHER_LOGO = "publisherLogo"
            REFLOW = "reflow"
            TEST_MODE = "testMode"
            TIMESTAMP = "timestamp"
            BOOK_SUBJECT = "subject"
            TIMESTAMP = "timestamp"
            BOOK_CODE = "bookCode"
            EBOOK_ID = "ebookID"
            HAS_PREVIEW = "hasPreview"
            HAS_PRINT = "hasPrint"
            FAVOURITE = "favourite"
            BOOK_ACTIVE = "bookActive"
            TEST_MODE = "testMode"
            REFLOW = "reflow"
            PUBLISHER_LOGO = "publisherLogo"
            KEYWORDS = "keywords"
            ASSIGNED_ON = "assignedOn"
            BOOK_LIKE_COUNT = "bookLikeCount"
            LIKE = "like"
        }

    }
}
