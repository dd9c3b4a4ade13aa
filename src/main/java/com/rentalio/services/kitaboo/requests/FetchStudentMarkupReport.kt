package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.text.TextUtils

import com.rentalio.kitaboo.constants.Constants
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchMarkupReportResponse
import com.rentalio.service.serviceconstant.ServiceConstant

import org.json.JSONException
import org.json.JSONObject

/**
 * Use this service to fetch the student markup report of the selected chapters.
 * It will return the student markup report url on success response.
 * @param _mContext Context.
 * @param userToken The user token.
 * @param _deviceID The unique device Id.
 * @param _classID The unique class Id.
 * @param _bookID The unique book Id.
 * @param _emailID The user email Id.
 * @param selectedTOCTitles list of selected chapter titles.
 * @param selectedUserIDS list of selected user Ids.
 */
public class FetchStudentMarkupReport(_mContext : Context,
                        userToken : String?,
                        _deviceID : String,
                        selectedTOCTitles : ArrayList<String>,
                        selectedUserIDS : ArrayList<Long>,
                        _classID : String,
                        _bookID : Long,
                        _emailID : String) : IServiceRequest
{
    private var _responseObj : FetchMarkupReportResponse? = null
    private val _client: HttpServiceCall
    private val _mContext: Context
    private val _deviceID : String
    private val _classID : String
    private val _bookID : Long
    private val _emailID : String
    private var mSelectedUserIDs : ArrayList<Long> = ArrayList()
    private var mSelectedChapterTitles : ArrayList<String> = ArrayList()

    init {
        this._mContext = _mContext
        this._deviceID = _deviceID
        this._classID = _classID
        this._bookID = _bookID
        this._emailID = _emailID

        mSelectedUserIDs = selectedUserIDS
        mSelectedChapterTitles = selectedTOCTitles
        // Path segments in order are device Id, the fixed platform string "ANDROID", book Id and
        // class Id, for example user/abc/ANDROID/42/C7/fetchStudentMarkupReport.
        val strUrl =
            String.format("user/%1\$s/%2\$s/%3\$s/%4\$s/fetchStudentMarkupReport", _deviceID, "ANDROID", _bookID, _classID)
        // Base URL for the request; the redirection path in updateRedirectionUrl builds the same
        // relative path again but prefixes it with the responseMsg value instead of this base.
        val finalUrl = ServiceConstant.SERVICE_SERVER_ROOT + "v1/backend-micro-bookshelf-readreader/" + strUrl
        // Titles are joined with ", ", so a title that itself contains a comma cannot be told
        // apart from two titles on the receiving side; an empty list gives an empty string.
        val strTitles = TextUtils.join(", ",mSelectedChapterTitles)
        val strUserIDs = TextUtils.join(", ",mSelectedUserIDs)

        _client = HttpServiceCall(finalUrl, _mContext)
        _client.addHeader("usertoken", userToken)
        _client.addHeader("email", _emailID)
        // The chapter header is sent even when no titles are selected, carrying an empty value.
        _client.addHeader("chapterNumbers", strTitles)
        // The user Ids header is added only when at least one Id is selected, so an empty
        // selection omits it entirely rather than sending an empty value.
        if (mSelectedUserIDs.size > 0){
            _client.addHeader("userids", strUserIDs)
        }
        _client.addHeader("Content-Type", "application/json")
    }

    /**
     * Overrides method to return the client object to fetch student markup report
     */
    override fun getClient(): HttpServiceCall {

        return _client
    }

    /**
     * Overrides method to return the request type to fetch student markup report that SERVICETYPE enum will have
     */
  
    override fun getRequestType(): Constants.SERVICETYPES {

        return Constants.SERVICETYPES.FETCH_STUDENT_MARKUP_REPORT
    }

    /**
     * Overrides method to return the request method to fetch student markup report that ReqestMethod will have
     */
      
    override fun getRequestMethod(): HttpMethod
    {

        return HttpMethod.GET
    }

    /**
     * Overrides method to validate the response of fetchStudentMarkupReport API call
     */
     
    override fun isRequestSuccessful(response: String): Boolean {

        try
        {
            // create the JSON object
            val jsonObj = JSONObject(response)

            // The code is compared as a string ignoring case, so a numeric 200 in the JSON also
            // matches because getString converts it; a missing key throws and yields false.
            return jsonObj.getString("responseCode").equals("200",true)
        }
        catch(ex: JSONException)
        {
            ex.printStackTrace()
        }

        return false
    }

    /**
     * Overrides method to update the client url with the redirection base url from the response
     */
      
    override fun updateRedirectionUrl()
    {
        try
        {
            val jsonObject = JSONObject(getClient().getResponse())
            // The URL is replaced only when responseMsg is present; otherwise the client keeps its
            // current URL.
            if (jsonObject.has("responseMsg"))
            {
                val url = jsonObject.getString("responseMsg")
                var strUrl =
                    String.format("user/%1\$s/%2\$s/%3\$s/%4\$s/fetchStudentMarkupReport", _deviceID, "ANDROID", _bookID, _classID)
                // The response value is concatenated directly with the relative path, so it must
                // end with a separator for the resulting URL to be well formed.
                getClient().setUrl(url + strUrl)
            }
        }
        catch(ex: JSONException)
        {
            if(Constants.IS_DEBUG_ENABLED)
                ex.printStackTrace()
        }
    }
    /**
     * Overrides method to take action for the response of fetchStudentMarkupReport API call
     */
      
    override fun fillData(response: String) {
        // A fresh response object is created before parsing, so getData returns a non-null object
        // even when the JSON is malformed; in that case success stays at its default.
        _responseObj = FetchMarkupReportResponse()

        try
        {
            // create the JSON object
            val jsonObj = JSONObject(response)

            _responseObj!!.setSuccess(jsonObj.getString("responseCode").equals("200", true))

            if (_responseObj!!.isSuccess())
            {
                // On success responseMsg carries the report URL, which is stored through
                // setBookURL.
                _responseObj!!.bookURL = jsonObj.getString("responseMsg")
            }
        }
        catch(ex : Exception)
        {

        }
    }

    /**
     * On receiving success response this method will return the retrieved markup report result
     * in the FetchMarkupReportResponse object
     */
      
    override fun getData(): IServiceResponse {
        // Throws if called before fillData or fillError has run, since the response object is only
        // created there.
        return _responseObj!! as IServiceResponse
    }

    /**
     * On receiving error response this method will fill the retrieved error.
     */
       
    override fun fillError(errordata : String)
    {
        _responseObj = FetchMarkupReportResponse()

        // The transport layer passes these fixed names instead of a JSON body; each maps to its
        // own error code 1001, 1002 or 1003 under the "connectionerror" key.
        if (errordata.equals("ConnectTimeoutException", true))
        {
            _responseObj!!.setSuccess(false)

            val errorList = HashMap<String, Int>()
            errorList.put("connectionerror", 1001)

            _responseObj!!.setErrorMessage(ServiceException(1001, "SERVER_CONNECTIONEXCEPTION", requestType,
                errorList))
        }
        else if (errordata.equals("SocketTimeoutException", true))
        {
            _responseObj!!.setSuccess(false)

            val errorList = HashMap<String, Int>()
            errorList.put("connectionerror", 1002)

            _responseObj!!
                .setErrorMessage(ServiceException(1002,
                    "SERVER_SOCKETTIMEOUTEXCEPTION", requestType, errorList))
        }
        else if (errordata.equals("Exception", true))
        {
            _responseObj!!.setSuccess(false)

            val errorList = HashMap<String, Int>()
            errorList.put("connectionerror", 1003)

            _responseObj!!.setErrorMessage(ServiceException(1003,
                "SERVER_UNKNOWNEXCEPTION", requestType, errorList))
        }
        else
        {
            // Any other text is treated as a JSON error body; if it cannot be parsed, the object
            // keeps its defaults and carries no error message.
            try
            {
                val jsonObj = JSONObject(errordata)
                _responseObj!!.setSuccess(false)
                _responseObj!!.setErrorMessage(getExeptionFromRespose(jsonObj))
            }
            catch (ex: Exception)
            {
            }
        }
    }

    /**
     * Builds the service exception from the error response of fetchStudentMarkupReport API call
     */
        
    private fun getExeptionFromRespose(jobject : JSONObject) : ServiceException? {
        try
        {
            var errorList: HashMap<String, Int>? = null

            if (jobject.has("invalidFields"))
            {
                // invalidFields is converted to a map of field names to codes; when it is absent
                // the list stays null.
                errorList = ServiceConstant.jsontoMap(jobject.getJSONObject("invalidFields")) as HashMap<String, Int>
            }

            val errMessage: String
            if (jobject.has("responseMsg"))
            {
                errMessage = jobject.getString("responseMsg")
            }
            else
                errMessage = ""

            // A missing or non-numeric responseCode throws here, and the method then returns null,
            // leaving the error message null.
            return ServiceException(jobject.getInt("responseCode"), errMessage, requestType, errorList)
        }
        catch (ex: Exception)
        {
            ex.printStackTrace()
        }
        return null
    }
    override fun canRedirect(): Boolean {
        // This request never asks to follow a redirection, so updateRedirectionUrl is only reached
        // if the caller ignores this flag.
        return false
    }


}
