/*
 * Builds an authenticated GET request for the books in one category and sub-category, then turns a
 * signed JSON reply into a list of book value objects. The constructor Base64-encodes both names
 * into headers and adds the user token and a signed hash header built from the URL. After the
 * network layer runs, isRequestSuccessful checks the response code. fillData then checks the
 * reply's hash header against the body hash and the user token before parsing. getBookListVo
 * builds one UserBookVO per entry and writes a category-book mapping to the database. fillError
 * turns named network failures or a JSON error body into a ServiceException, and getData returns
 * whatever fillData or fillError stored.
 */
package com.rentalio.services.kitaboo.requests

import android.content.Context
import android.util.Base64

import com.rentalio.database.controller.DBController
import com.rentalio.kitaboo.constants.Constants
import com.rentalio.commons.renderClient.SecurityUtil
import com.rentalio.kitaboocloud.controller.UserController
import com.rentalio.kitaboocloud.datamodel.UserBookVO
import com.rentalio.kitaboocloud.datamodel.UserClassVO
import com.rentalio.kitaboocloud.enums.BookState
import com.rentalio.kitaboocloud.enums.EBookType
import com.rentalio.kitaboocloud.interfaces.IBook
import com.rentalio.kitaboocloud.interfaces.IClass
import com.rentalio.service.networkcall.HttpServiceCall
import com.rentalio.service.networkcall.HttpMethod
import com.rentalio.service.exception.ServiceException
import com.rentalio.services.interfaces.IServiceRequest
import com.rentalio.service.Interface.IServiceResponse
import com.rentalio.services.kitaboo.response.FetchBookListPerSubCategoryResponse
import com.rentalio.service.serviceconstant.ServiceConstant


import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FetchBookListPerSubCategoryRequest : IServiceRequest
{
	// Stays null until fillError runs or fillData passes its signature check, so getData can
	// return null.
	private var _responseObj: FetchBookListPerSubCategoryResponse? = null
	private val _client: HttpServiceCall
	private val mContext: Context
	private val _deviceID: String
	// Keys read from the response JSON; BOOKLIST_PAGES_TAG and META_DATA_PAGES both name "Pages",
	// so one key is read at book level and again inside the metadata object.
	private val BOOKLIST_MAIN_TAG: String = "bookList"
	private val BOOKLIST_BOOK_TAG: String = "book"
	private val BOOKLIST_ID_TAG: String = "id"
	private val BOOKLIST_ISBN_TAG: String = "isbn"
	private val BOOKLIST_CATEGORY_TAG: String = "category"
	private val BOOKLIST_TITLE_TAG: String = "title"
	private val BOOKLIST_DESCRIPTION_TAG: String = "description"
	private val BOOKLIST_THUMBNAIL_TAG: String = "thumbURL"
	private val BOOKLIST_PAGES_TAG: String = "Pages"
	private val BOOK_SUBJECT: String = "subject"
	private val BOOKLIST_CLASSASSOCIATION_TAG: String = "classAssociation"
	private val BOOKLIST_ENCRYPTION_TAG: String = "encryption"
	private val BOOKLIST_PREVIEWURL_TAG: String = "previewURL"
	private val BOOKLIST_VERSION_TAG: String = "version"
	private val BOOKLIST_TYPE_TAG: String = "type"
	// Codes compared with a book's numeric "type"; any other value leaves the prepacked flag at
	// the value object's default.
	private val BOOK_TYPE_PREPACKED: Int = 2
	private val BOOK_TYPE_LICENCED: Int = 1
	private val BOOKLIST_AUTHOR_NAME_TAG: String = "author"
	private val BOOKLST_META_DETA: String = "clientBookMetaData"
	private val BOOKLIST_DICT_ID: String = "dictionaryId"
	private val BOOKLIST_READ_ITEM_ID: String = "readItemId"
	private val BOOKLIST_CATEGORY_ID: String = "categoryId"
	private val BOOKLIST_ASSET_TYPE: String = "assetType"
	private val BOOKLIST_BOOK_MODE: String = "MODE"
	private val BOOKLIST_BOOK_FILE_PATH: String = "FILE_PATH"
	private val BOOKLIST_BOOK_SOURCE: String = "SOURCE"
	private val BOOKLIST_BOOK_COLLECTIONTYPE: String = "collectionType"
	private val BOOKLIST_BOOK_COLLECTIONTITLE: String = "collectionTitle"
	private val BOOKLIST_BOOK_COLLECTIONID: String = "collectionID"
	private val BOOKLIST_BOOK_COLLECTIONTHUMBNAIL: String = "collectionThumbnail"
	private val BOOK_CHAPTER_ACCESS_LIST: String = "chapterAccessIdsList"
	private val BOOK_FORMAT_NAME: String = "name"
	private val MAX_HIGHLIGHT: String = "max-highlight"
	private val MAX_WORDS: String = "max-selectable-words"
	private val MATHKEYBOARD: String = "mathkeyboard"
	private val PROTRACTOR: String = "protractor"
	private val COPYRIGHT_YEAR: String = "Copyright Year"
	private val Series_Title: String = "Series Title"
	private val DIRECTION: String = "direction"
	private val LOCALE: String = "locale"
	private val AR_Level: String = "AR Level"
	private val Lexile_Measure: String = "Lexile Measure"
	private val show_Folio: String = "showFolio"
	private val Interest_Level: String = "Interest Level"
	private val PUBLISHER_NAME: String = "Publisher"
	private val META_DATA_PAGES: String = "Pages"
	private val BOOK_CODE: String = "bookCode"
	private val EBOOK_ID: String = "ebookID"
	private val HAS_PREVIEW: String = "hasPreview"
	private val HAS_PRINT: String = "hasPrint"
	private val FAVOURITE: String = "favourite"
	private val BOOK_Expiry: String = "expiryDate"
	private val BOOK_ACTIVE: String = "bookActive"
	private val TEST_MODE: String = "testMode"
	private val REFLOW: String = "reflow"
	private val PUBLISHER_LOGO: String = "publisherLogo"
	private val KEYWORDS: String = "keywords"
	private val ASSIGNED_ON: String = "assignedOn"
	private val TIMESTAMP: String = "timestamp"
	// Raw names are copied onto every parsed book and used in the database lookup; mUserToken is
	// both signed into the request hash and compared with the token in the reply signature.
	private var mCategoryName: String = ""
	private var mSubCategoryName: String = ""
	private var mUserToken: String = ""

	// Sets up the client fully, so the request is ready to send once construction ends.
	constructor(mContext: Context, _deviceID: String, userToken: String, categoryName: String, subCategoryName: String)
	{
		this.mContext = mContext
		this._deviceID = _deviceID
		mCategoryName = categoryName
		mSubCategoryName = subCategoryName
		var nameEncoded: String
		// Starts as the raw name so the header falls back to plain text if encoding throws; with
		// NO_WRAP, "ab" encodes to the single line "YWI=".
		var subNameEncoded: String = subCategoryName
		try
		{
			nameEncoded = Base64.encodeToString(categoryName.toByteArray(Charset.forName("UTF-8")),
				Base64.NO_WRAP)
			try
			{
				subNameEncoded = Base64.encodeToString(subCategoryName.toByteArray(Charset.
					forName("UTF-8")), Base64.NO_WRAP)
			}
			catch (e: UnsupportedEncodingException)
			{
				e.printStackTrace()
			}
		}
		catch (e1: UnsupportedEncodingException)
		{
			e1.printStackTrace()
			nameEncoded = categoryName
		}
		// The device ID fills the %1$s slot, so the path holds one user segment per device.
		val url: String = ServiceConstant.SERVICE_SERVER_ROOT +
			java.lang.String.format("services/api/reader/user/%1\$s/ANDROID/smultiCategoryBookList", _deviceID)
		_client = HttpServiceCall(url, mContext)
		_client.addHeader("usertoken", userToken)
		// Must be assigned before getMd5Header runs on the next lines, because that method signs
		// mUserToken into the hash header.
		mUserToken = userToken
		// Level 1 carries the sub-category and level 2 the category.
		_client.addHeader("base64CategoryLevel1", subNameEncoded)
		_client.addHeader("base64CategoryLevel2", nameEncoded)
		_client.addHeader("hash", getMd5Header(url))
	}

	private fun getMd5Header(k: String): String
	{
		var url: String = k
		url = url.replace("https://", "", ignoreCase = false)
		val key: String = url.length.toString() + "E+DL{c9P"
		val urlHash: String? = SecurityUtil.hash(url)
		val signedHeader: String? = SecurityUtil.encrypt(urlHash + ":" +
			SecurityUtil.getServerTime() + ":" + mUserToken, key)
		return signedHeader!!
	}

	// Holds the single client built in the constructor; the headers added there travel with every
	// send.
	override fun getClient(): HttpServiceCall
	{
		return _client
	}

	override fun getRequestType(): Constants.SERVICETYPES
	{
		return Constants.SERVICETYPES.FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST
	}

	override fun getRequestMethod(): HttpMethod
	{
		return HttpMethod.GET
	}

	// Returns false, so the network layer is told not to follow a redirect for this request.
	override fun canRedirect(): Boolean
	{
		return false
	}

	// Returns true only when "responseCode" reads as "200"; org.json's getString turns a numeric
	// 200 into "200". Malformed JSON or a missing code gives false.
	override fun isRequestSuccessful(response: String): Boolean
	{
		try
		{
			val respObj: JSONObject = JSONObject(response)
			val respCode: String = respObj.getString("responseCode")
			if (respCode.equals("200", ignoreCase = true))
			{
				return true
			}
		}
		catch (e: JSONException)
		{
			e.printStackTrace()
		}
		return false
	}

	// Takes "responseMsg" from the last response as the new server root and appends the same
	// device path used in the constructor.
	override fun updateRedirectionUrl()
	{
		try
		{
			val json: JSONObject = JSONObject(getClient().response)
			if (json.has("responseMsg"))
			{
				val newUrl: String = json.getString("responseMsg")
				getClient().setUrl(newUrl + java.lang.String.format(
					"services/api/reader/user/%1\$s/ANDROID/smultiCategoryBookList", _deviceID))
			}
		}
		catch (e: JSONException)
		{
			if (Constants.IS_DEBUG_ENABLED)
			{
				e.printStackTrace()
			}
		}
	}

	// Decrypts the reply's "hash" header, using the content-length header value plus the fixed
	// suffix as the key. It expects "hash:timestamp:userToken". A books response is built only
	// when the token matches mUserToken, ignoring case, and the hash equals the hash of the
	// trimmed body; otherwise _responseObj keeps its earlier value.
	override fun fillData(responsedata: String)
	{
		// The predicate trims leading and trailing characters at or below space, as Java's
		// String.trim does, so whitespace around the body does not change the hash.
		val bodyHash: String? = SecurityUtil.hash(responsedata.trim { it <= ' ' })
		val currentTimeStamp: Long = SecurityUtil.getServerTime()
		val date: Date = Date(currentTimeStamp)
		val dateFormat: SimpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss z")
		dateFormat.timeZone = TimeZone.getTimeZone("UTC")
		val formatted: String = dateFormat.format(date)
		val signature: String? = SecurityUtil.decrypt(getClient().connection.
			getHeaderField("hash"), getClient().connection.getHeaderField("content-length") + "E+DL{c9P")
		var timestamp: Long = 0
		var signedToken: String?
		var signedHash: String?
		signedToken = ""
		signedHash = ""
		if (signature != null && !signature.isEmpty())
		{
			// Expected layout: hash:timestamp:userToken
			val signatureParts: Array<String> = signature!!.split(":").dropLastWhile { it.isEmpty() }.toTypedArray()
			if (signatureParts.size == 3)
			{
				signedHash = signatureParts[0]
				// parseLong throws NumberFormatException on a non-numeric middle part, and nothing
				// in this method catches it.
				timestamp = java.lang.Long.parseLong(signatureParts[1])
				signedToken = signatureParts[2]
			}
		}
		val responseTimestamp: Date = Date(timestamp)
		val curDate: Date = Date()
		val durationInMinutes: Long = getDateDiff(responseTimestamp, curDate, TimeUnit.MINUTES)
		if (signedToken!!.equals(mUserToken, ignoreCase = true) && bodyHash == signedHash)
		{
			_responseObj = FetchBookListPerSubCategoryResponse()
			var responseObj: JSONObject?
			try
			{
				responseObj = JSONObject(responsedata)
				// Books are stored before the success flag; a JSONException from getBookListVo's
				// callers or from reading "responseCode" leaves success false.
				_responseObj!!.setBooksObj(getBookListVo(responseObj))
				_responseObj!!.setSuccess(responseObj.getString("responseCode").equals("200", ignoreCase = true))
			}
			catch (e: JSONException)
			{
				_responseObj!!.setSuccess(false)
			}
			catch (e: Exception)
			{
				e.printStackTrace()
				_responseObj!!.setSuccess(false)
			}
		}
	}

	// Computes date2 minus date1, then convert truncates toward zero: 150,000 ms gives 2 minutes,
	// and the result is negative when date1 is later.
	fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long
	{
		val diffInMillies: Long = date2.time - date1.time
		return timeUnit.convert(diffInMillies, TimeUnit.MILLISECONDS)
	}

	// The "category" value is read as a string and parsed again as JSON to reach "bookList". Each
	// array entry wraps a "book" object and also carries entry-level "encryption" and
	// "classAssociation". A JSONException stops the loop and returns the books already parsed.
	// Other exceptions, such as IllegalArgumentException from valueOf or NumberFormatException, go
	// up to fillData.
	private fun getBookListVo(responseData: JSONObject): ArrayList<IBook>
	{
		val userBookVOList: ArrayList<IBook> = ArrayList<IBook>()
		try
		{
			if (responseData.has(BOOKLIST_CATEGORY_TAG))
			{
				val bookCategoryucture: String = responseData.getString(BOOKLIST_CATEGORY_TAG)
				if (bookCategoryucture != null && !bookCategoryucture.isEmpty())
				{
					if (JSONObject(bookCategoryucture).has(BOOKLIST_MAIN_TAG))
					{
						val bookList: String = JSONObject(bookCategoryucture).getString(BOOKLIST_MAIN_TAG)
						val bookListServer: JSONArray = JSONArray(bookList)
						val booksSize: Int = bookListServer.length()
						for (j in 0 until booksSize)
						{
							// Create a new User Book object.
							val userBookVO: UserBookVO = UserBookVO()
							// The timestamp comes from the top level of the response, so every
							// book gets the same value.
							if (responseData.has(TIMESTAMP))
							{
								userBookVO.setBookTimestamp(responseData.getString(TIMESTAMP))
							}
							val `object`: JSONObject = bookListServer.getJSONObject(j)
							// Entry-level flag; the book-level "encryption" read near the end of
							// the loop overwrites it when present.
							if (`object`.has(BOOKLIST_ENCRYPTION_TAG))
							{
								userBookVO.setBookEncrypt(`object`.getBoolean(BOOKLIST_ENCRYPTION_TAG))
							}
							val book: JSONObject = bookListServer.getJSONObject(j).getJSONObject(BOOKLIST_BOOK_TAG)

							// set the id.
							if (book.has(BOOKLIST_ID_TAG))
							{
								userBookVO.setId(book.getLong(BOOKLIST_ID_TAG))
							}

							if (book.has(BOOKLIST_ISBN_TAG))
							{
								userBookVO.setBookISBN(book.getString(BOOKLIST_ISBN_TAG))
							}

							if (book.has(BOOKLIST_TITLE_TAG))
							{
								userBookVO.setBookTitle(book.getString(BOOKLIST_TITLE_TAG))
							}

							// thumbnail Url.
							if (book.has(BOOKLIST_THUMBNAIL_TAG))
							{
								userBookVO.setThumbURI(book.getString(BOOKLIST_THUMBNAIL_TAG))
							}

							// page count.
							if (book.has(BOOKLIST_PAGES_TAG))
							{
								userBookVO.setBookPages(book.getInt(BOOKLIST_PAGES_TAG))
							}

							// authorName.
							if (book.has(BOOKLIST_AUTHOR_NAME_TAG))
							{
								userBookVO.setAuthorName(book.getString(BOOKLIST_AUTHOR_NAME_TAG))
							}

							// format type
							if (book.has("formats"))
							{
								val jsonArray: JSONArray = book.getJSONArray("formats")
								// Only the first format is used; an empty array makes
								// getJSONObject(0) throw, which ends parsing.
								val jsonObject: JSONObject = jsonArray.getJSONObject(0)
								if (jsonObject.has(BOOK_FORMAT_NAME))
								{
									// The literal text "null" skips setting a type, leaving the
									// value object's default. Any other name must match an
									// EBookType constant exactly, or valueOf throws.
									if (jsonObject.getString(BOOK_FORMAT_NAME) != "null")
									{
										val bookType: String = jsonObject.getString(BOOK_FORMAT_NAME)
										userBookVO.setBookType(EBookType.valueOf(bookType))
									}
								}
								else
								{
									userBookVO.setBookType(EBookType.DEFAULT)
								}
							}
							else
							{
								userBookVO.setBookType(EBookType.DEFAULT)
							}
							// set the book description.
							if (book.has(BOOKLIST_DESCRIPTION_TAG))
							{
								userBookVO.setDescription(book.getString(BOOKLIST_DESCRIPTION_TAG))
							}
							// set the Category Name.
							if (book.has(BOOKLIST_CATEGORY_TAG))
							{
								// Takes the category from the constructor, not from the book's own
								// value; only the key's presence is checked.
								userBookVO.setCategoryName(mCategoryName)
							}

							userBookVO.setSubCategoryName(mSubCategoryName)

							// set book version.
							if (book.has(BOOKLIST_VERSION_TAG))
							{
								// Both versions start equal, so a later comparison of the two sees
								// no update at first.
								userBookVO.setUpdatedBookVersion(book.getString(BOOKLIST_VERSION_TAG))
								userBookVO.setPreviousBookVersion(book.getString(BOOKLIST_VERSION_TAG))
							}
							// Book type
							if (book.has(BOOKLIST_TYPE_TAG))
							{
								val type: Int = book.getInt(BOOKLIST_TYPE_TAG)
								if (type == BOOK_TYPE_LICENCED)
								{
									userBookVO.setPrepackedBook(false)
								}
								else if (type == BOOK_TYPE_PREPACKED)
								{
									userBookVO.setPrepackedBook(true)
								}
							}
							// class List
							if (book.has("classList"))
							{
								var j1: Int = 0
								val classArray: JSONArray = book.getJSONArray("classList")
								// Keeps the raw class JSON as well as the parsed list; the parsed
								// list is set only when the array has entries.
								userBookVO.setClassJsonList(classArray.toString())
								val userclassList: ArrayList<IClass> = ArrayList<IClass>()
								val len: Int = classArray.length()
								j1 = 0
								while (j1 < len)
								{
									val userclassObj: UserClassVO = UserClassVO()
									if (classArray.getJSONObject(j1).has("classID"))
									{
										userclassObj.setID(classArray.getJSONObject(j1).getString("classID"))
									}
									if (classArray.getJSONObject(j1).has("roleID"))
									{
										userclassObj.setRoleID(classArray.getJSONObject(j1).getString("roleID"))
									}
									if (classArray.getJSONObject(j1).has("roleName"))
									{
										userclassObj.setRoleName(classArray.getJSONObject(j1).getString("roleName"))
									}
									if (classArray.getJSONObject(j1).has("suspendData"))
									{
										userclassObj.setSuspendData(classArray.getJSONObject(j1).getString("suspendData"))
									}
									userclassList.add(userclassObj)
									j1++
								}
								if (userclassList.size > 0)
								{
									userBookVO.setClassList(userclassList)
								}
							}
							// bookAssetType.
							if (book.has(BOOKLIST_ASSET_TYPE))
							{
								userBookVO.setBookAssetType(book.getString(BOOKLIST_ASSET_TYPE))
							}

							// collectionType
							if (book.has(BOOKLIST_BOOK_COLLECTIONTYPE))
							{
								userBookVO.setBookCollectionType(book.getString(BOOKLIST_BOOK_COLLECTIONTYPE))
							}

							if (book.has(BOOKLIST_BOOK_COLLECTIONID))
							{
								userBookVO.setBookCollectionID(book.getInt(BOOKLIST_BOOK_COLLECTIONID))
							}
							else
							{
								// Without a collection ID, the book ID stands in; toInt keeps only
								// the low 32 bits of the Long.
								userBookVO.setBookCollectionID(userBookVO.getBookID().toInt())
							}
							// collectionTitle
							if (book.has(BOOKLIST_BOOK_COLLECTIONTITLE))
							{
								userBookVO.setBookCollectionTitle(book.getString(
										BOOKLIST_BOOK_COLLECTIONTITLE
									))
							}

							// collection thumbnail
							if (book.has(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL))
							{
								userBookVO.setBookCollectionThumbnail(
									book.getString(BOOKLIST_BOOK_COLLECTIONTHUMBNAIL)
								)
							}

							// Metadeta Tag Parsing
							if (book.has(BOOKLST_META_DETA))
							{
								// Integer.parseInt throws NumberFormatException for non-numeric
								// limits. A metadata "Pages" overwrites the book-level page count
								// read earlier.
								val metaTagArray: JSONObject = book.getJSONObject(BOOKLST_META_DETA)
								if (metaTagArray.has(MAX_HIGHLIGHT))
								{
									userBookVO.setMaxHighlight(
										Integer.parseInt(
											metaTagArray.getString(
												MAX_HIGHLIGHT
											)
										)
									)
								}
								if (metaTagArray.has(MAX_WORDS))
								{
									userBookVO.setMaxWords(
										Integer.parseInt(
											metaTagArray.getString(
												MAX_WORDS
											)
										)
									)
								}
								if (metaTagArray.has(MATHKEYBOARD))
								{
									userBookVO.setMathkeyboardEnable(
										metaTagArray.getString(
											MATHKEYBOARD
										)
									)
								}
								if (metaTagArray.has(PROTRACTOR))
								{
									userBookVO.setProtractorEnable(
										metaTagArray.getString(
											PROTRACTOR
										)
									)
								}
								if (metaTagArray.has(COPYRIGHT_YEAR))
								{
									userBookVO.setCopyRightYear(
										metaTagArray.getString(
											COPYRIGHT_YEAR
										)
									)
								}
								if (metaTagArray.has(Series_Title))
								{
									userBookVO.setSeriesTitle(
										metaTagArray.getString(
											Series_Title
										)
									)
								}
								if (metaTagArray.has(Lexile_Measure))
								{
									userBookVO.setLexileMeasure(
										metaTagArray.getString(
											Lexile_Measure
										)
									)
								}
								if (metaTagArray.has(Interest_Level))
								{
									userBookVO.setInterestLevel(
										metaTagArray.getString(
											Interest_Level
										)
									)
								}
								if (metaTagArray.has(PUBLISHER_NAME))
								{
									userBookVO.setPublisherName(
										metaTagArray.getString(
											PUBLISHER_NAME
										)
									)
								}
								if (metaTagArray.has(META_DATA_PAGES))
								{
									userBookVO.setMetaDataPages(
										metaTagArray.getString(
											META_DATA_PAGES
										)
									)
								}
								if (metaTagArray.has(BOOKLIST_PAGES_TAG))
								{
									userBookVO.setBookPages(metaTagArray.getInt(BOOKLIST_PAGES_TAG))
								}
								if (metaTagArray.has(BOOK_SUBJECT))
								{
									userBookVO.setBookSubject(metaTagArray.getString(BOOK_SUBJECT))
								}
								if (metaTagArray.has(DIRECTION))
								{
									userBookVO.setDirection(metaTagArray.getString(DIRECTION))
								}
								if (metaTagArray.has(LOCALE))
								{
									userBookVO.setLanguage(metaTagArray.getString(LOCALE))
								}
								if (metaTagArray.has(AR_Level))
								{
									userBookVO.setARLevel(metaTagArray.getString(AR_Level))
								}
							}
							// book Class association enable
							userBookVO.setClassAssociated(bookListServer.getJSONObject(j).getBoolean(BOOKLIST_CLASSASSOCIATION_TAG))

							// encryption Value.
							if (book.has(BOOKLIST_ENCRYPTION_TAG))
							{
								userBookVO.setBookEncrypt(book.getBoolean(BOOKLIST_ENCRYPTION_TAG))
							}

							if (book.has(BOOK_CODE))
							{
								// The code arrives as a string and toLong converts it, throwing
								// NumberFormatException if it is not numeric.
								userBookVO.setBookCode(book.getString(BOOK_CODE).toLong())
							}

							if (book.has(EBOOK_ID))
							{
								userBookVO.setEbookID(book.getString(EBOOK_ID).toLong())
							}

							if (book.has(HAS_PREVIEW))
							{
								userBookVO.setHasPreview(book.getBoolean(HAS_PREVIEW))
							}

							if (book.has(HAS_PRINT))
							{
								userBookVO.setHasPrint(book.getBoolean(HAS_PRINT))
							}

							if (book.has(FAVOURITE))
							{
								userBookVO.setFavourite(book.getString(FAVOURITE))
							}

							if (book.has(BOOK_ACTIVE))
							{
								userBookVO.setBookActive(book.getBoolean(BOOK_ACTIVE))
							}

							if (book.has(BOOK_Expiry))
							{
								userBookVO.setExpiryDate(book.getString(BOOK_Expiry))
							}

							if (book.has(TEST_MODE))
							{
								userBookVO.setTestMode(book.getString(TEST_MODE))
							}
							if (book.has(REFLOW))
							{
								userBookVO.setReflow(book.getString(REFLOW))
							}
							if (book.has(PUBLISHER_LOGO))
							{
								userBookVO.setPublisherLogo(book.getString(PUBLISHER_LOGO))
							}

							if (book.has(KEYWORDS))
							{
								userBookVO.setKeywords(book.getString(KEYWORDS))
							}

							if (book.has(ASSIGNED_ON))
							{
								userBookVO.setAssignedOn(book.getString(ASSIGNED_ON))
							}
							// Every parsed book starts as NOT_STARTED and marked as not from
							// elastic search.
							userBookVO.setCurrentState(BookState.NOT_STARTED)
							userBookVO.setIsFromElasticSearch(false)
							// Writes the mapping before the book joins the list, inside the loop,
							// so mappings for earlier books stay written if a later book throws.
							// The category ID is looked up by the trimmed category name, the user
							// ID and the client user type.
							DBController.getInstance(mContext).getManager()
								.insertCategoryBookMapping(DBController.getInstance(
											mContext
										).getManager()
										.getDefaultCategoryID(userBookVO.getCategoryName().trim { it <= ' ' },
										UserController.getInstance(mContext).getUserVO().getUserID(),
										UserController.getInstance(mContext).getUserVO().getClientUserType(
											)),
										userBookVO.getBookID())
							userBookVOList.add(userBookVO)
						}
					}
				}
			}
		}
		catch (e: JSONException)
		{
			e.printStackTrace()
		}
		return userBookVOList
	}

	override fun getData(): IServiceResponse?
	{
		// Returns whatever fillData or fillError stored last, or null if neither created a
		// response.
		return _responseObj as IServiceResponse?
	}

	// Always replaces the response with a failed one. Three exception names, matched ignoring
	// case, map to "connectionerror" codes: "sockettimeoutexception" gives 1002. Any other text is
	// parsed as a JSON error body; non-JSON text sets success false and leaves no exception.
	override fun fillError(errordata: String)
	{
		_responseObj = FetchBookListPerSubCategoryResponse()
		if (errordata.equals("ConnectTimeoutException", ignoreCase = true))
		{
			if (_responseObj != null)
				_responseObj!!.setSuccess(false)
			val exceptionBundle: HashMap<String, Int> = HashMap<String, Int>()
			exceptionBundle.put("connectionerror", 1001)
			if (_responseObj != null)
				_responseObj!!.exception = (ServiceException(1,
						"SERVER_CONNECTIONEXCEPTION", getRequestType(), exceptionBundle))
		}
		else if (errordata.equals("SocketTimeoutException", ignoreCase = true))
		{
			if (_responseObj != null)
				_responseObj!!.setSuccess(false)
			val exceptionBundle: HashMap<String, Int> = HashMap<String, Int>()
			exceptionBundle.put("connectionerror", 1002)
			if (_responseObj != null)
				_responseObj!!.exception = (ServiceException(1,
						"SERVER_SOCKETTIMEOUTEXCEPTION", getRequestType(), exceptionBundle))
		}
		else if (errordata.equals("Exception", ignoreCase = true))
		{
			if (_responseObj != null)
				_responseObj!!.setSuccess(false)
			val exceptionBundle: HashMap<String, Int> = HashMap<String, Int>()
			exceptionBundle.put("connectionerror", 1003)
			if (_responseObj != null)
				_responseObj!!.exception = (ServiceException(1,
						"SERVER_UNKNOWNEXCEPTION", getRequestType(), exceptionBundle))
		}
		else
		{
			var errDataObj: JSONObject?
			try
			{
				errDataObj = JSONObject(errordata)
				_responseObj!!.setSuccess(false)
				_responseObj!!.exception = (getExeptionFromRespose(errDataObj))
			}
			catch (e: JSONException)
			{
				_responseObj!!.setSuccess(false)
			}
			catch (e: Exception)
			{
			}
		}
	}

	// Builds the exception from an integer "responseCode", an optional "responseMsg" and the
	// "invalidFields" map. Any exception, such as a missing or non-integer code, returns null, so
	// fillError then stores a null exception.
	private fun getExeptionFromRespose(errObj: JSONObject): ServiceException?
	{
		try
		{
			val invalidFields: HashMap<String, Int> = ServiceConstant.jsontoMap(errObj.optJSONObject("invalidFields")
				) as HashMap<String, Int>
			return  ServiceException(errObj.getInt("responseCode"),
				(if (errObj.has("responseMsg")) errObj.getString("responseMsg") else ""),
				getRequestType(), invalidFields)
		}
		catch (e: Exception)
		{
			return null
		}
	}
}
