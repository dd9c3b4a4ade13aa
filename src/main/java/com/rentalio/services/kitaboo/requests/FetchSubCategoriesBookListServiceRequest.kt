/*
 * Builds one GET request for the sub-categories of a category and turns the reply into a
 * FetchSubCategoriesBookListServiceResponse. The constructor fixes the URL from the device ID and
 * adds headers, among them the Base64 category name and a signed hash from getMd5Header. fillData
 * accepts a reply only when the reply's own hash header decrypts to a checksum and user token
 * matching the body and the token sent. fillData and fillError both assign the shared response
 * field, and getData returns null until one of them has.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.util.Base64
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.renderClient.SecurityUtil
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchSubCategoriesBookListServiceResponse
import com.rentalio.service.serviceconstant.ServiceConstant
import com.rentalio.userlib.R
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONException
import org.json.JSONObject

class FetchSubCategoriesBookListServiceRequest(context: Context, deviceID: String,
                                               userToken: String, level: Int, categoryName: String) : IServiceRequest
{
 private val _deviceID: String
 private val mCategoryName: String
 private val mContext: Context
 // Assigned in init before the Base64 header is built from it.
 internal lateinit var encodedCategoryName:ByteArray
 private var mUserToken:String = ""
 private var _client: HttpServiceCall
 // Left unassigned until fillData validates a reply or fillError runs, which is why getData checks
 // isInitialized.
 private lateinit var fetchSubCategoryResponse: FetchSubCategoriesBookListServiceResponse

 init {
   this.mContext = context
   mCategoryName =  categoryName
   try {
     encodedCategoryName = categoryName.toByteArray(Charset.forName("UTF-8"))
   } catch (e: UnsupportedEncodingException) {
     e.printStackTrace()
   }

   this._deviceID = deviceID
   // For device ID "abc" the URL becomes the server root followed by
   // "services/api/reader/user/abc/ANDROID/smultiCategories".
   var serviceUrl:String = ServiceConstant.SERVICE_SERVER_ROOT + String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategories", deviceID)
   this._client = HttpServiceCall(serviceUrl,context)
   this._client.addHeader("usertoken", userToken)
   // Must be stored before the hash header below is built, because getMd5Header reads this field.
   mUserToken = userToken
   this._client.addHeader("level", "1")
   // NO_WRAP keeps the encoded value free of line breaks so it fits in one header; for example
   // "Maths" becomes "TWF0aHM=".
   var base64CategoryLevel2 = Base64.encodeToString(encodedCategoryName, Base64.NO_WRAP)
   this._client.addHeader("base64CategoryLevel2", base64CategoryLevel2)
   this._client.addHeader("hash", getMd5Header(serviceUrl))
 }

 private fun getMd5Header(url: String): String {
   var baseUrl = url.replace("https://", "", false)
   var secretKey:String = baseUrl.length.toString() + "HASH_KEY_SUFFIX"
   var headerData:String
   headerData = SecurityUtil.hash(baseUrl) + ":" + SecurityUtil.getServerTime() + ":" + mUserToken
   return SecurityUtil.encrypt(headerData, secretKey)
 }

 override fun getClient(): HttpServiceCall {
   return this._client
 }

 override fun getRequestType(): Constants.SERVICETYPES {
  return Constants.SERVICETYPES.FETCH_MULTICATEGORIES_BOOKLIST_REQUEST
 }

 override fun getRequestMethod(): HttpMethod {
  return HttpMethod.GET
 }

 // True only when the body is JSON whose responseCode reads as "200". A missing key or unparseable
 // text is caught and gives false.
 override fun isRequestSuccessful(response: String): Boolean {
   var _success: Boolean
   try {
     _success = JSONObject(response).getString("responseCode")
         .equals("200", ignoreCase = true)
   } catch (e: JSONException) {
     e.printStackTrace()
     _success = false
   }

   return _success
 }

 // Treats responseMsg as a new server root and appends the same path used in the constructor.
 // Without responseMsg, or when the reply is not JSON, the URL is left unchanged.
 override fun updateRedirectionUrl() {
   try
   {
     val responsejson = JSONObject(this.getClient().getResponse())
     if (responsejson.has("responseMsg")) {
       var responseurl = responsejson.getString("responseMsg")
       responseurl += String.format(
           "services/api/reader/user/%1\$s/ANDROID/smultiCategories",
           _deviceID
       )
       this._client.setUrl(responseurl)
     }
   } catch (e: JSONException) {
     if (Constants.IS_DEBUG_ENABLED)
       e.printStackTrace()
   }
 }

 // Subtracts date1 from date2 and truncates into the unit, so 150000 ms in MINUTES gives 2. The
 // result is negative when date2 is earlier.
 fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
   val diffInMillies = date2.time - date1.time
   return timeUnit.convert(diffInMillies,TimeUnit.MILLISECONDS)
 }

 override fun fillData(responsedata: String) {
   //Response validation for hash
   var stringToCheck = responsedata
   var isValidated = false;
   // Trims control characters and spaces from both ends before hashing, so the checksum covers
   // only the trimmed body.
   stringToCheck= stringToCheck.trim { it <= ' ' }
   var md5Hash = SecurityUtil.hash(stringToCheck.toString())
   var currentDate:Long = SecurityUtil.getServerTime()
   var date= Date(currentDate)
   var sdf =  SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
   sdf.timeZone = TimeZone.getTimeZone("UTC");
   var currentUTCString = sdf.format( date)
   var givenHash = _client.getConnection().getHeaderField("hash")
   var contentLength = _client.getConnection().getHeaderField("content-length")
   // Mirrors getMd5Header: the key is the reply's content-length header followed by the same
   // suffix.
   var responseData = SecurityUtil.decrypt(givenHash, contentLength+"HASH_KEY_SUFFIX")

   var chksum : String=""
   var datEpoch : Long=0
   var signedToken : String = ""
   // Only a decrypted value with exactly three parts fills the fields; otherwise they keep their
   // empty and zero defaults. dropLastWhile removes trailing empty pieces, so "a:b:" counts as two
   // parts.
   if(responseData !=null && !responseData.isEmpty())
   {
     //decoded hash header is checksum:epoch:usertoken
     var s = responseData!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
     if(s.size == 3)
     {
       chksum = responseData!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
       datEpoch = responseData!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[1].toLong()
       signedToken = responseData!!.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
     }
   }

   var date2 = Date()
   var date1 = Date(datEpoch)
   var minuteDiff = getDateDiff(date1, date2, TimeUnit.MINUTES)
   // The token is compared case-insensitively and the checksum exactly. If either differs, no
   // response is built and getData stays null unless fillError has run.
   if (signedToken.equals(mUserToken,ignoreCase = true) && md5Hash == chksum)
   {
     isValidated= true
   }
   if(isValidated) {
     this.fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
     try {
       val responseObj = JSONObject(responsedata)

       val _reponsecode: String
       _reponsecode = responseObj.getString("responseCode")

       fetchSubCategoryResponse.setSuccess(
           _reponsecode.equals(
               "200",
               ignoreCase = true
           )
       )

       // A reply without "categories" still yields a response with its success flag and category
       // name set.
       if (responseObj.has("categories")) {

         val categoriesarray = responseObj.getJSONArray("categories")
         val subCategorylist = java.util.ArrayList<UserCategoryVO>()

         for (i in 0 until categoriesarray.length()) {

           val subCategoryObj: JSONObject
           subCategoryObj = categoriesarray.getJSONObject(i)
           val subCategoryVO = UserCategoryVO()
           if (subCategoryObj.has("name")) {

             subCategoryVO.setSubCategoryName(
                 (subCategoryObj.getString("name"))
             )
           }

           // The resource flag picks the count: bookCount alone here, or bookCount plus
           // collectionCount in the other branch. With bookCount "12" and collectionCount "3",
           // this branch stores 12 and the other stores 15.
           if(mContext.resources.getBoolean(R.bool.is_ltpm_client))
           {
             try {
               var numberofbooks: Long

               if (subCategoryObj.has("bookCount")
                   && subCategoryObj.getString("bookCount") != null
               ) {
                 numberofbooks =
                     if (!subCategoryObj.getString("bookCount").isEmpty())
                       // An empty string counts as 0, and non-numeric text jumps to the catch,
                       // which stores 0.
                       subCategoryObj.getString("bookCount").toInt().toLong()
                     else 0
               } else {
                 numberofbooks = 0
               }
               subCategoryVO.setNumberOfBooks(numberofbooks)
             } catch (numberFormatException: NumberFormatException) {
               subCategoryVO.setNumberOfBooks(0)
             }

            }
           else {
             try {

               var numberofbooks: Long

               if (subCategoryObj.has("bookCount")
                   && subCategoryObj.getString("bookCount") != null
               ) {
                 numberofbooks =
                     if (!subCategoryObj.getString("bookCount").isEmpty())
                       subCategoryObj.getString("bookCount").toInt().toLong()
                     else 0
               } else {
                 numberofbooks = 0
               }

               var collectionCount: Long

               if (subCategoryObj.has("collectionCount")
                   && subCategoryObj.getString("collectionCount") != null
               ) {
                 collectionCount =
                     if (!subCategoryObj.getString("collectionCount").isEmpty())
                       subCategoryObj.getString("collectionCount").toInt().toLong()
                     else 0
               } else {
                 collectionCount = 0
               }
               // If either count fails to parse, the catch replaces the whole sum with 0.
               subCategoryVO.setNumberOfBooks(numberofbooks + collectionCount)

             } catch (numberFormatException: NumberFormatException) {

               subCategoryVO.setNumberOfBooks(0)

             }
           }

           subCategorylist.add(subCategoryVO)
         }

         fetchSubCategoryResponse.setSubCategoryObjList(subCategorylist)

       }
     } catch (e: Exception) {
     }


     // Runs even when parsing stopped partway, because the exception above is swallowed.
     fetchSubCategoryResponse.setCategoryName(mCategoryName)
   }
 }

 override fun getData(): IServiceResponse?
 {
   return if (this::fetchSubCategoryResponse.isInitialized) this.fetchSubCategoryResponse else null
 }

 // Three fixed strings, matched case-insensitively, map to connection error codes 1001, 1002 and
 // 1003. Any other text is read as a JSON error body from the server.
 override fun fillError(errordata: String) {
   this.fetchSubCategoryResponse = FetchSubCategoriesBookListServiceResponse()
   if (errordata.equals("ConnectTimeoutException", ignoreCase = true)) {
     this.fetchSubCategoryResponse.setSuccess(false)
     val map = HashMap<String, Int>()
     map["connectionerror"] = 1001
     this.fetchSubCategoryResponse.exception = (
         ServiceException(
             1,
             "SERVER_CONNECTIONEXCEPTION", getRequestType(), map
         )
     )
   } else if (errordata.equals("SocketTimeoutException", ignoreCase = true)) {
     this.fetchSubCategoryResponse.setSuccess(false)
     val map = HashMap<String, Int>()
     map["connectionerror"] = 1002
     this.fetchSubCategoryResponse.exception = (
         ServiceException(
             1,
             "SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), map
         )
     )
   } else if (errordata.equals("Exception", ignoreCase = true)) {
     this.fetchSubCategoryResponse.setSuccess(false)
     val map = HashMap<String, Int>()
     map["connectionerror"] = 1003
     this.fetchSubCategoryResponse.exception = (
         ServiceException(
             1,
             "SERVER_UNKNOWNEXCEPTION", getRequestType(), map
         )
     )
   } else {


     try {
       // If the text is not JSON, success is still set to false but no exception is attached.
       val responseObj = JSONObject(errordata)
       this.fetchSubCategoryResponse.setSuccess(false)
       this.fetchSubCategoryResponse.exception = (getExeptionFromRespose(responseObj))
     } catch (e: JSONException) {
       this.fetchSubCategoryResponse.setSuccess(false)
     } catch (e: Exception) {

     }

   }

 }

 // Requires an integer responseCode, while responseMsg defaults to "" and invalidFields is turned
 // into a map. Any failure along the way returns null instead of throwing.
 private fun getExeptionFromRespose(json: JSONObject): ServiceException? {
   return try {
     val invalidFields = ServiceConstant.jsontoMap(json.optJSONObject("invalidFields"))
     ServiceException(
         json.getInt("responseCode"),
         if (json.has("responseMsg")) json.getString("responseMsg") else "", getRequestType(),
         invalidFields as HashMap<String, Int>
     )
   } catch (je: Exception) {
     null
   }
 }

 // Reports false even though updateRedirectionUrl can rewrite the URL.
 override fun canRedirect(): Boolean {
   return false
 }

}
