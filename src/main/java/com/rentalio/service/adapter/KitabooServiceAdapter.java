/*
 * Wraps each server operation in one method that builds a request object from its arguments, often
 * with the adapter's DEVICE_ID or CLIENT_ID, and hands it to the RequestManager singleton with
 * this adapter as callback and the caller's listener. The callback methods requestCompleted and
 * requestErrorOccured forward the handle's response data, or its error, to the listener they
 * receive. A few methods do more: the UGC save shares a static set of in-flight items across all
 * adapters, collaboration save builds its body from local notes, and backgroundSync feeds stored
 * content page by page into saves whose results ugcSaved writes back to the database.
 */
package com.rentalio.service.adapter;

import app.service.request.AcceptCollaborationDataRequest;
import app.service.request.AccessCodeRequest;
import app.service.request.AppVersionCheckRequest;
import app.service.request.BackgroundFetchUgcRequest;
import app.service.request.BackgroundSaveUgcRequest;
import app.service.request.BookDetailsRequest;
import app.service.request.BookDownloadRequest;
import app.service.request.BookInfoRequest;
import app.service.request.BookListPerCategoryRequest;
import app.service.request.BookListRequest;
import app.service.request.ChangePasswordRequest;
import app.service.request.ClassesOfBookRequest;
import app.service.request.CollectionLicenceReleaseRequest;
import app.service.request.CollabShareRequest;
import app.service.request.CollectionCbmIdRequest;
import app.service.request.ContentServerAuthRequest;
import app.service.request.DeleteAllBooksRequest;
import app.service.request.DownloadAllBooksRequest;
import app.service.request.ElasticSearchRequest;
import app.service.request.ExternalSecureUrlRequest;
import app.service.request.FavouriteBookListRequest;
import app.service.request.FavouriteBookRequest;
import app.service.request.FetchBooksForCollectionRequest;
import app.service.request.FetchCategoryRequest;
import app.service.request.FetchClassAnalyticsRequest;
import app.service.request.FetchCollabDataRequest;
import app.service.request.GreenlandMobileSessionRequest;
import app.service.request.HighlightSettingRequest;
import app.service.request.InsightBookListRequest;
import app.service.request.LastVisitedFolioRequest;
import app.service.request.LoginRequest;
import app.service.request.MarkDeviceConsumedRequest;
import app.service.request.PageTrackingRequest;
import app.service.request.ReadingSpeedRequest;
import app.service.request.RecentlyViewedBooksRequest;
import app.service.request.RefreshBookListRequest;
import app.service.request.RefreshUserTokenRequest;
import app.service.request.RegistrationRequest;
import app.service.request.ReleaseDeviceRequest;
import app.service.request.ResetPasswordRequest;
import app.service.request.SaveAppLanguageRequest;
import app.service.request.SaveCollabDataRequest;
import app.service.request.SaveLastPageRequest;
import app.service.request.SaveSessionHistoryRequest;
import app.service.request.SaveUserSettingRequest;
import app.service.request.ScormSaveRequest;
import app.service.request.SecureUrlRequest;
import app.service.request.StudentAnnotationRequest;
import app.service.request.SubmitAnnotationsRequest;
import app.service.request.SubmitTeacherAnnotationRequest;
import app.service.request.TeacherAnnotationRequest;
import app.service.request.ThemeOfUserRequest;
import app.service.request.TocTimeIndexRequest;
import app.service.request.UploadProfilePicRequest;
import app.service.request.UserScormFetchRequest;
import app.service.request.UserSharedNotifyRequest;
import app.service.request.ValidateTokenRequest;
import app.service.request.VimeoUrlRequest;
import app.service.request.WebViewUserTokenRequest;

import app.core.service.manager.RequestManager;

import android.content.Context;
import android.text.TextUtils;

import com.rentalio.bookreader.views.link.ScormVO;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.interfaces.IDestroyable;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.epubreader.Utility.Utils;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.kitaboocloud.datamodel.UserVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.Interface.ServiceRequestHandle;
import com.rentalio.service.Interface.ServiceRequestMarker;
import com.rentalio.service.Interface.ServiceResponseCallback;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.UGCSyncResponse;
import com.rentalio.service.serviceconstant.ServiceConstant;
import com.rentalio.services.kitaboo.requests.ConcordMobileSessionRequest;
import com.rentalio.services.kitaboo.requests.FetchBookListPerSubCategoryRequest;
import com.rentalio.services.kitaboo.requests.FetchMultiCategoriesRequest;
import com.rentalio.services.kitaboo.requests.FetchSubCategoriesBookListServiceRequest;
import com.rentalio.services.kitaboo.requests.MobileSessionRequest;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class responsible for interacting b/w application and service layer and 
 * will perform all the operation of service and take care of the response
 * 
 */

public class KitabooServiceAdapter implements ServiceRequestMarker, IDestroyable, ServiceResponseCallback {

	/**
	 * Holds the listener of the most recent request; every request method overwrites it, and the
	 * callbacks below read the listener passed to them instead, so this field does not decide who
	 * gets a reply when several requests overlap.
	 */
	private IServiceResponseListener mResponseListener;
	/**
	 * Context for database access, the device id lookup and the RequestManager singleton; the
	 * no-argument constructor leaves it null, so request methods on such an instance pass a null
	 * context on.
	 */
	private Context mContext;
	/**
	 * This device's id, filled from Utils.getDeviceId by the constructors that take a context;
	 * otherwise it stays an empty string and is sent that way in requests.
	 */
	private String DEVICE_ID = "";
	/**
	 * Client id given at construction and sent with login, registration, book list, category and
	 * session requests; empty when the no-argument constructor is used.
	 */
	private String CLIENT_ID = "";
	
	/**
	 * Leaves context and ids unset; methods that use DatabaseManager or RequestManager get a null
	 * context from this instance.
	 */
	public KitabooServiceAdapter() {
		super();
	}

	
	/**
	 * Stores the context and client id and reads the device id once, so every later request from
	 * this adapter carries the same DEVICE_ID.
	 */
	public KitabooServiceAdapter(Context context, String clientID) {
		super();
		this.mContext =context;
		this.CLIENT_ID = clientID;
		this.DEVICE_ID =Utils.getDeviceId(mContext);
	}

	/**
	 * Same as the two-argument constructor, but also replaces ServiceConstant.SERVICE_SERVER_ROOT;
	 * that is a static value, so the change reaches every adapter and request that reads it, not
	 * just this one.
	 */
	public KitabooServiceAdapter(Context context, String clientID, String serverRoot) {
		super();
		this.mContext =context;
		this.CLIENT_ID = clientID;
		this.DEVICE_ID =Utils.getDeviceId(mContext);
		ServiceConstant.SERVICE_SERVER_ROOT = serverRoot;
	}

	/**
	 * Releases nothing; the adapter keeps its context, ids and last listener after this call.
	 */
	@Override
	public void destroy() {

	}


	/**
	 * Reads the last sync time for this user and book from the local database; a null value, or
	 * one of at most one character such as "" or "0", is replaced by the fixed default of one
	 * second past the epoch.
	 */
	private String getLastSyncedDateTime(long bookId, long userId) {
		String lastSyncedDate = DatabaseManager.getInstance(mContext).getLastSyncedDateTime(userId, bookId);
		if(null ==lastSyncedDate || lastSyncedDate.length() <= 1) {
			lastSyncedDate =  "1970-01-01 00:00:01";
		}
		return lastSyncedDate;
	}

	/*
	 * Rebuilds each entry received from the database with its ugc id and
	 * only those receivers whose id is not 0.
	 * @param jsonArray
	 * @return JSONArray returns the filtered entries.
	 */
	
	private JSONArray removeUnusedID(JSONArray jsonArray) {
		// The result is built fresh, so the input array is not changed; each output entry has only
		// ugcID and receivers, and any other keys of the input entry are dropped.
		JSONArray array = new JSONArray();
		try {
			for(int i = 0;i<jsonArray.length();i++){
				JSONObject newObject = new JSONObject();
				JSONObject nonFilteredObject = jsonArray.getJSONObject(i);
				// A missing ugcID becomes an empty string rather than failing the entry.
				String ugcID = nonFilteredObject.has("ugcID")?nonFilteredObject.getString("ugcID"):"";	
				// Unlike ugcID, receivers is required: getJSONArray throws JSONException when it
				// is absent, which ends the whole loop.
				JSONArray nonFilteredReceivers = nonFilteredObject.getJSONArray("receivers");
				JSONArray filteredReceivers = new JSONArray();
				for(int j = 0;j<nonFilteredReceivers.length();j++){
					JSONObject filterReceiver = nonFilteredReceivers.getJSONObject(j);
					// A receiver with no id counts as id 0 and is dropped; for example receivers
					// [{"id":5},{"id":0},{"name":"x"}] become [{"id":5}].
					int id = filterReceiver.has("id")?filterReceiver.getInt("id"):0;
					if(id != 0){
						filteredReceivers.put(filterReceiver);
					}
				}
			
				newObject.put("ugcID", ugcID);
				newObject.put("receivers", filteredReceivers);
				array.put(newObject);
			}
		} catch (JSONException e) {
				// The catch sits outside the loop, so the first bad entry stops processing and
				// only the entries rebuilt before it are returned.
				e.printStackTrace();
		}
		return array;
	}
		
	
	/**
	 * Frees this book's license; both the given deviceId and this adapter's DEVICE_ID go into the
	 * request, along with the token.
	 */
	public void BookLicenceRelease(String deviceId,long bookId,String userToken, IServiceResponseListener listener){
		mResponseListener = listener;
		ReleaseDeviceRequest request = new ReleaseDeviceRequest(mContext, deviceId, DEVICE_ID, bookId,userToken);
		RequestManager.getInstance(mContext).send(request, this, listener);
	}

	/**
	 * Pages through a collection's books; pageNumber and offset are passed to the request
	 * unchanged.
	 */
	public void FetchBooksForCollectionRequest(String userId,String collectionId,String collectionType,int pageNumber,int offset,String distributionClientId, IServiceResponseListener listener){
		mResponseListener = listener;
		FetchBooksForCollectionRequest request = new FetchBooksForCollectionRequest(mContext, DEVICE_ID, collectionId, collectionType, pageNumber, offset,userId,distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, listener);
	}

	/**
	 * Asks the server about app versions using only this adapter's device and client ids.
	 */
	public void applicationUpdate(IServiceResponseListener listener) {
		this.mResponseListener =listener;
		AppVersionCheckRequest mRequest =new AppVersionCheckRequest(mContext, DEVICE_ID, CLIENT_ID);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}
	
	
	/**
	 * Authenticates with the content server for one book; no device or client id is part of this
	 * request.
	 */
	public void authContentServer(long bookId,String paramName,IServiceResponseListener listener){
		this.mResponseListener =listener;
		ContentServerAuthRequest mRequest =new ContentServerAuthRequest(mContext,bookId, paramName);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sends the fetch with the caller's listener directly, with none of the in-flight tracking
	 * that backgroundSaveUGC does.
	 */
	public void backgroundFetchUGC(long bookID,long modeType,String userId,String distributionClientId,String userToken, IServiceResponseListener listener){
		mResponseListener = listener;
		BackgroundFetchUgcRequest request = new BackgroundFetchUgcRequest(mContext, userId, modeType, bookID, userToken,distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/** The items, as sent, that a save has sent and whose answer has not come yet. */
	private static final HashSet<String> ugcSending = new HashSet<>();

	/**
	 * Sends only when buildBody returns a non-empty body. Returns true only if the request was
	 * handed to the RequestManager; false means nothing was sent, and the listener is then not
	 * stored. Items another save has sent are left out until its answer (or error) comes, so the
	 * server gets each once; a failed save leaves its items for the next one.
	 */
	public boolean backgroundSaveUGC(long modeType,String userId,long bookID,String distributionClientId,String query,boolean forPut,JSONArray ugcArray ,IServiceResponseListener listener){
		// sending gets only the items this call claims, and items keeps their JSON text so exactly
		// those can be released when the answer comes.
		JSONArray sending = new JSONArray();
		ArrayList<String> items = new ArrayList<>();
		for (int i = 0; i < ugcArray.length(); i++) {
			// HashSet.add returns false when the same text is already present, so an item another
			// save still has in flight is skipped; items are matched by JSON text, so one changed
			// since it was sent counts as new. Example: ugcArray [A, B] with B pending gives
			// sending [A].
			if (ugcSending.add(ugcArray.optJSONObject(i).toString())) {
				items.add(ugcArray.optJSONObject(i).toString());
				sending.put(ugcArray.optJSONObject(i));
			}
		}
		// The request is built from sending, not from ugcArray, so only claimed items go out.
		BackgroundSaveUgcRequest request = new BackgroundSaveUgcRequest(mContext, modeType, userId, bookID, distributionClientId, forPut, query, sending);
		boolean isValidResponse = false;
		String body = "";
		try {
			// The body is used here only to check that it is non-empty; if getJSONUGCSyncStatus
			// throws JSONException, nothing is sent and the method returns false.
			body = request.getJSONUGCSyncStatus(modeType, bookID, forPut, query, sending);
			if(!TextUtils.isEmpty(body)){
				// The field gets the caller's listener, while RequestManager gets the wrapper
				// below, which reaches the caller only after releasing the items.
				mResponseListener = listener;
				RequestManager.getInstance(mContext).send(request, this, new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
						// Releasing before calling the listener lets a save started from inside
						// the listener resend these items; on error the same release lets the next
						// save retry them.
						ugcSending.removeAll(items);
						listener.requestCompleted(serviceResponse);
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
						ugcSending.removeAll(items);
						listener.requestErrorOccured(exception);
					}
				});
				// True means the request was handed over, not that the server accepted the data.
				isValidResponse = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return isValidResponse;
	}
	/**
	 * Marks the book license as used; like BookLicenceRelease it sends both the given deviceId and
	 * this adapter's DEVICE_ID.
	 */
	public void bookLicenceConsumed(String deviceId,long bookId,String userToken, IServiceResponseListener listener){
		mResponseListener = listener;
		MarkDeviceConsumedRequest request = new MarkDeviceConsumedRequest(mContext, deviceId,DEVICE_ID,bookId,userToken);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	/**
	 * All three password fields go to the request as given; no check that the new and confirm
	 * values match is done here.
	 */
	public void changePasswordOfUser(String userToken,String oldPassword,String newPassword,String confirmPassword,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		ChangePasswordRequest mRequest =new ChangePasswordRequest(mContext, DEVICE_ID, userToken, oldPassword, newPassword, confirmPassword);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 
	/**
	 * The book id array is sent as given, with the token and distributionClientId.
	 */
	public void downloadAllBooksRequest(String distributionClientId,String userToken,JSONArray bookIDArray, IServiceResponseListener listener){
		mResponseListener = listener;
		DownloadAllBooksRequest request = new DownloadAllBooksRequest(mContext, DEVICE_ID, bookIDArray, userToken,distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	/**
	 * offset, limit and query go to the request unchanged along with the book id and metadata
	 * arrays.
	 */
	public void elasticSearch(int offset,int limit,String query,JSONArray bookIdArray,JSONArray metadataArray,String distributionClientId ,String userToken, IServiceResponseListener listener ){
		mResponseListener = listener;
		ElasticSearchRequest request = new ElasticSearchRequest(offset, limit, query, bookIdArray, metadataArray, distributionClientId, userToken, DEVICE_ID,mContext);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * Uses the clientID argument, not this adapter's CLIENT_ID.
	 */
	public void elasticSearchFetchBookByBookIdRequest(long bookID,String userToken,String distributionClientId, String clientID, IServiceResponseListener listener){
		mResponseListener = listener;
		BookInfoRequest request = new BookInfoRequest(bookID, userToken, distributionClientId, DEVICE_ID,mContext,clientID);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * Goes through sendAsync, as do fetchCollaborationShareData, saveCollaborationData and
	 * submitStudentData; every other request here uses send.
	 */
	public void fecthCollaborationData(String userToken ,long bookID, String userID, String distributionClientId, IServiceResponseListener listener){
		mResponseListener = listener;
		FetchCollabDataRequest request = new FetchCollabDataRequest(mContext, bookID, userID, distributionClientId, userToken);
		RequestManager.getInstance(mContext).sendAsync(request, this, mResponseListener);
	}
	
	/**
	 * Book details by id, sent with the token and DEVICE_ID.
	 */
	public void fetchBookDetailsById(String userToken,long bookID,IServiceResponseListener listener ){
		mResponseListener = listener;
		BookDetailsRequest request = new BookDetailsRequest(mContext, userToken, DEVICE_ID, bookID);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	/**
	 * Takes the listener as its first argument, unlike most methods here.
	 */
	public void fetchBookLastVisitedFolio(IServiceResponseListener listener,String userToken, long bookID){
		mResponseListener = listener;
		LastVisitedFolioRequest request = new LastVisitedFolioRequest(mContext,userToken, DEVICE_ID,bookID);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}


	/**
	 * forceRefresh is passed on to the request; this adapter keeps no cached list itself.
	 */
	public void fetchBookList(String userToken,boolean forceRefresh,IServiceResponseListener listener ){
		mResponseListener = listener;
		BookListRequest request = new BookListRequest(mContext, userToken, CLIENT_ID, DEVICE_ID,forceRefresh);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}


	/**
	 * pageNumber and offset go to the request unchanged, with distributionClientId.
	 */
	public void fetchBooklistAsPerCategory(String userId,String categoryId,int pageNumber,int offset,String distributionClientId,IServiceResponseListener listener ){
		mResponseListener = listener;
		BookListPerCategoryRequest request = new BookListPerCategoryRequest(mContext, DEVICE_ID, categoryId, pageNumber, offset, userId,distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	public void fetchBooklistAsPerCategoryForInsight(String userId,String categoryId,int pageNumber,int offset,String distributionClientId, IServiceResponseListener listener ){
		mResponseListener = listener;
		InsightBookListRequest request = new InsightBookListRequest(mContext, DEVICE_ID, categoryId, pageNumber, offset, userId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	
	/**
	 * Sent through sendAsync; no user id is part of this request.
	 */
	public void fetchCollaborationShareData(String userToken,long bookID,String distributionClientId, IServiceResponseListener listener){
		mResponseListener = listener;
		CollabShareRequest request = new CollabShareRequest(mContext, bookID, distributionClientId, userToken);
		RequestManager.getInstance(mContext).sendAsync(request, this, mResponseListener);
	}

	/**
	 * Uses both DEVICE_ID and CLIENT_ID with the collection id.
	 */
	public void fetchCollectionCBMIdRequest(String userToken,long collectionId, IServiceResponseListener listener){
		mResponseListener = listener;
		CollectionCbmIdRequest request = new CollectionCbmIdRequest(mContext, userToken, DEVICE_ID, CLIENT_ID, collectionId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	
	/**
	 * The user id and token go with DEVICE_ID.
	 */
	public void fetchFavouriteBookList(String userToken,String userId, IServiceResponseListener listener ){
		mResponseListener = listener;
		FavouriteBookListRequest request = new FavouriteBookListRequest(mContext, DEVICE_ID, userToken, userId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	
	/**
	 * One of two getAnalytics overloads; this one sends DEVICE_ID and distributionClientId.
	 */
	public void getAnalytics(long bookID,String distributionClientId,String userToken, IServiceResponseListener listener){
		mResponseListener = listener;
		FetchClassAnalyticsRequest request = new FetchClassAnalyticsRequest(mContext, DEVICE_ID, bookID, distributionClientId, userToken);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	
	/**
	 * Reading speed for one user, sent with DEVICE_ID and distributionClientId.
	 */
	public void getBookReadingSpeed(long userId,String distributionClientId, IServiceResponseListener listener){
		mResponseListener = listener;
		ReadingSpeedRequest request = new ReadingSpeedRequest(mContext, userId, DEVICE_ID, distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * No user token is sent with this request.
	 */
	public void getClassesOfBook(long userId,long bookId,String distributionClientId, IServiceResponseListener listener){
		mResponseListener = listener;
		ClassesOfBookRequest request = new ClassesOfBookRequest(mContext, userId, bookId, distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * Returns {"collabData": [...]} holding the filtered notes of this user and book, or null when
	 * the database returns no rows, which saveCollaborationData treats as nothing to send; the
	 * database is opened with the con argument, not mContext.
	 */
	public String getJSONString(long bookID,long userID,Context con)throws JSONException{ 
		String userData = null;
		JSONObject jsonObject = new JSONObject();
		JSONArray jsonArray = DatabaseManager.getInstance(con).getAllNoteDataForCollabService(userID,bookID);
		JSONArray filteredArray =removeUnusedID(jsonArray);
		// The emptiness check is on the unfiltered rows, so a body is produced even when every
		// receiver was dropped.
		if(null!=jsonArray && jsonArray.length()>0){
			jsonObject.put("collabData", filteredArray);
			userData = jsonObject.toString();
		}
		return userData;
	}

		
	/**
	 * The LinkVO is handed to the request whole, with the token.
	 */
	public void getSecureUrlForExternallink(LinkVO linkVO,String userToken,IServiceResponseListener listener){
		this.mResponseListener =listener;
		ExternalSecureUrlRequest mRequest =new ExternalSecureUrlRequest(mContext, userToken, linkVO);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);

	}
	

	/**
	 * Uses the stored last sync time for this book and user, or the default from
	 * getLastSyncedDateTime, escaped by Utils.escapeString before it goes into the request.
	 */
	public void getStudentAnnotation(String contentServerURL, long bookId, long userId, String userToken, IServiceResponseListener listener){
		String lastSyncedDate  =  getLastSyncedDateTime(bookId, userId);
		lastSyncedDate = Utils.escapeString(lastSyncedDate);
		this.mResponseListener =listener;
		StudentAnnotationRequest mRequest =new StudentAnnotationRequest(mContext, bookId, userId, userToken, contentServerURL, lastSyncedDate);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	public void getTeacherAnnotation(long bookId, long  userId, String contentServerURL,String userToken,IServiceResponseListener listener){
		// Unlike getStudentAnnotation, always sends the fixed default time instead of the stored
		// one.
		String lastSyncedDate  =  "1970-01-01 00:00:01";
		lastSyncedDate = Utils.escapeString(lastSyncedDate);
		this.mResponseListener =listener;
		TeacherAnnotationRequest mRequest =new TeacherAnnotationRequest(mContext, bookId, lastSyncedDate,contentServerURL, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Fetches the user's theme with the token and DEVICE_ID.
	 */
	public void getTheamOfUser(String userToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		ThemeOfUserRequest mRequest =new ThemeOfUserRequest(mContext, userToken, DEVICE_ID);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 
	
	/**
	 * Without a start page; the overload below adds one.
	 */
	public void getUserBookDownload(long userId,String distributionClientId,String userToken,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		BookDownloadRequest mRequest =new BookDownloadRequest(mContext, userId,distributionClientId,DEVICE_ID, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Same as the overload above plus startPage, passed to the request as a string.
	 */
	public void getUserBookDownload(long userId,String distributionClientId,String userToken,String startPage,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		BookDownloadRequest mRequest =new BookDownloadRequest(mContext, userId,distributionClientId,DEVICE_ID, userToken ,startPage);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}
	/**
	 * Fetches SCORM data for one book, while getuserScormList sends a ScormSaveRequest.
	 */
	public void getUserScormFetchList(String userToken, String distributionClientId, long bookId, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		UserScormFetchRequest mRequest =new UserScormFetchRequest(userToken, mContext, DEVICE_ID, bookId, distributionClientId);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sends a ScormSaveRequest built from scormVO.
	 */
	public void getuserScormList(String userToken, ScormVO scormVO, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		ScormSaveRequest mRequest =new ScormSaveRequest(userToken, mContext, scormVO);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 

	/**
	 * Login carries the username and password plus DEVICE_ID and CLIENT_ID; an instance from the
	 * no-argument constructor sends empty ids.
	 */
	public void login(String userName,String password,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		LoginRequest mRequest =new LoginRequest(mContext, userName, password, DEVICE_ID,CLIENT_ID);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}
	

	
	/**
	 * cbmId is an int here, unlike the long ids elsewhere.
	 */
	public void notifyUserSharedRequest(long userId, int cbmId, String distributionClientId,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		UserSharedNotifyRequest mRequest =new UserSharedNotifyRequest(mContext, userId, cbmId, DEVICE_ID, distributionClientId);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 
	
	/**
	 * history is sent as the given string; videoPageTracking builds one as JSON text.
	 */
	public void pageTracking(String contentServerURL, long userId, String history, IServiceResponseListener listener){
		PageTrackingRequest mRequest =new PageTrackingRequest(mContext, userId, contentServerURL, DEVICE_ID, history);
		this.mResponseListener =listener;
		RequestManager.getInstance(mContext).send(mRequest, this, mResponseListener);
	}

	/**
	 * Uses the clientId argument rather than CLIENT_ID.
	 */
	public void recentlyViewedBooksOnBookshelf(String userId,String clientId,IServiceResponseListener listener ){
		mResponseListener = listener;
		RecentlyViewedBooksRequest request = new RecentlyViewedBooksRequest(mContext, DEVICE_ID, userId, clientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}

	/**
	 * dates and bookID are two lists passed side by side to the request, with offlineBookIDs as a
	 * JSON array; their lengths are not compared here.
	 */
	public void refreshBookListRequest(String distributionClientId,ArrayList<Date> dates, ArrayList<Long> bookID, JSONArray offlineBookIDs,String userToken, IServiceResponseListener listener) {
		mResponseListener = listener;
		RefreshBookListRequest request = new RefreshBookListRequest(mContext, DEVICE_ID, dates, bookID,offlineBookIDs, userToken, distributionClientId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	} 

	/**
	 * The adapter does not store any token; the response goes only to the listener.
	 */
	public void refreshUserToken(String categoryId,String userToken, IServiceResponseListener listener) {
		mResponseListener = listener;
		RefreshUserTokenRequest request = new RefreshUserTokenRequest(mContext, DEVICE_ID, userToken, categoryId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * Forwards the handle's response data to the listener passed in, not to the mResponseListener
	 * field, which the parameter shadows; nothing happens when that listener is null. A
	 * JSONException thrown by the listener is printed and swallowed, so it never reaches
	 * requestErrorOccured.
	 */
	@Override
	public void requestCompleted(	SoftReference<ServiceRequestHandle> serviceRequestHandle, IServiceResponseListener mResponseListener) {
		if(null != mResponseListener){
			try {
				mResponseListener.requestCompleted(serviceRequestHandle.get().getData());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Passes the error held by the handle's response data to the listener; when the handle, its
	 * data or that error is null, the listener is still told, with null, so listeners must accept
	 * a null exception.
	 */
	@Override
	public void requestErrorOccured(SoftReference<ServiceRequestHandle> serviceRequestHandle, IServiceResponseListener mResponseListener) {
		if (mResponseListener != null && serviceRequestHandle != null && serviceRequestHandle.get().getData()!=null
				&& serviceRequestHandle.get().getData().getErrorMessage() != null){
			mResponseListener.requestErrorOccured(serviceRequestHandle.get().getData().getErrorMessage());
		}
		else if (mResponseListener != null){
			mResponseListener.requestErrorOccured(null);
		}
	}

	/**
	 * Needs only the email and DEVICE_ID; no token is sent.
	 */
	public void resetPasswordOfUser(String emailId, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		ResetPasswordRequest mRequest =new ResetPasswordRequest(mContext, DEVICE_ID, emailId);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}


	/**
	 * Returns true only when the request was handed to sendAsync; false when the database has no
	 * notes, when building the JSON fails, or when getCollabDataJson throws. The listener is
	 * stored only on the send path.
	 */
	public boolean saveCollaborationData(long bookID,long userID,String userToken, IServiceResponseListener listener){
		boolean isValidateResponse = false;
		String jsonData = null;
		// Catching Exception too means any failure here, such as a database error, just leaves
		// jsonData null so the method returns false.
		try{
			jsonData = getJSONString(bookID, userID, mContext);
		}catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		if(jsonData != null && jsonData.length()>0){
			SaveCollabDataRequest request = new SaveCollabDataRequest(mContext, bookID, userID, userToken, jsonData);
			try {
				 // The return value is ignored; a JSONException here returns false before the
				 // listener is stored or anything is sent.
				 request.getCollabDataJson(bookID,userID);
			} catch (JSONException e1) {
				e1.printStackTrace();
				return false;
			}
			mResponseListener = listener;
			RequestManager.getInstance(mContext).sendAsync(request, this, mResponseListener);
			isValidateResponse = true;
		}
		return isValidateResponse;
	}

	/**
	 * kitabooId and userId go with both DEVICE_ID and CLIENT_ID.
	 */
	public void saveLastPageAccessed(String kitabooId, String contentServerURL, long userId, IServiceResponseListener listener){
		this.mResponseListener =listener;
		SaveLastPageRequest mRequest =new SaveLastPageRequest(mContext, kitabooId, contentServerURL, DEVICE_ID, CLIENT_ID, userId);
		RequestManager.getInstance(mContext).send(mRequest, this, mResponseListener);
	}


	/**
	 * The name-value pairs go to the request unchanged, with the token.
	 */
	public void secureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> pairs,String userToken) {
		this.mResponseListener =listener;
		SecureUrlRequest mRequest =new SecureUrlRequest(mContext, DEVICE_ID, userToken, pairs);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 
	
	
	/**
	 * The selected class list is sent as given; highlightSettingOfUser routes here after parsing
	 * its string book id.
	 */
	public void submitHighlightSettingRequest(String userToken,long bookId,ArrayList<IClass> selectedClass,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		HighlightSettingRequest mRequest =new HighlightSettingRequest(mContext, userToken, bookId, selectedClass);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sent through sendAsync; no user token is passed.
	 */
	public void submitStudentData(String distributionClientId, long bookId, IServiceResponseListener listener){
		this.mResponseListener =listener;
		SubmitAnnotationsRequest mRequest =new SubmitAnnotationsRequest(mContext, bookId, distributionClientId);
		RequestManager.getInstance(mContext).sendAsync(mRequest,this,mResponseListener);
	}
	
	
	/**
	 * contentServerURL reaches the request through setAnnotation after construction and before it
	 * is sent.
	 */
	public void submitTeacherAnnotation(Context context, KitabooFixedBook kitabooFixedBook,String contentServerURL, long bookId,long userId,String userToken, IServiceResponseListener listener){
		this.mResponseListener =listener;
		SubmitTeacherAnnotationRequest mRequest =new SubmitTeacherAnnotationRequest(mContext, userId, bookId, userToken);
		mRequest.setAnnotation(contentServerURL);
		RequestManager.getInstance(mContext).send(mRequest, this, mResponseListener);
	}
	
	/**
	 * Only the book id string goes to the request; no token or device id.
	 */
	public void tocTimeIndexRequest(String kitabooFixedID, IServiceResponseListener listener){
		mResponseListener = listener;
		TocTimeIndexRequest request = new TocTimeIndexRequest(mContext, kitabooFixedID);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * Sends both this adapter's DEVICE_ID and the devideId argument, with the image name and full
	 * path.
	 */
	public void uploadProfilePic(String userToken, String devideId,String imagName,String imageFullPath,IServiceResponseListener listener) {
		this.mResponseListener =listener;
		UploadProfilePicRequest mRequest =new UploadProfilePicRequest(mContext, userToken, DEVICE_ID, devideId, imagName, imageFullPath);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Only DEVICE_ID and categoryId go into the request.
	 */
	public void validateUserToken(Context context, String categoryId, IServiceResponseListener listener ){
		mResponseListener = listener;
		ValidateTokenRequest request = new ValidateTokenRequest(context,DEVICE_ID, categoryId);
		RequestManager.getInstance(mContext).send(request, this, mResponseListener);
	}
	
	/**
	 * vimeoUrl and pairs go to the request unchanged; no token is sent.
	 */
	public void vimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> pairs,String vimeoUrl) {
		this.mResponseListener =listener;
		VimeoUrlRequest mRequest =new VimeoUrlRequest(mContext, DEVICE_ID, vimeoUrl, pairs);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	} 
	/**
	 * status is an int passed through with the highlight; its value is not checked here.
	 */
	public void acceptCollaborationData(HighlightVO highlightVO, int status, String userToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		AcceptCollaborationDataRequest mRequest =new AcceptCollaborationDataRequest(mContext, highlightVO, status, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sends CLIENT_ID along with the token and DEVICE_ID.
	 */
	public void fetchCategory(String userToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FetchCategoryRequest mRequest =new FetchCategoryRequest(mContext, DEVICE_ID, CLIENT_ID, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * level goes to the request unchanged.
	 */
	public void fetchCategoriesFromExplore(String userToken, int level, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FetchMultiCategoriesRequest mRequest =new FetchMultiCategoriesRequest(mContext, DEVICE_ID, userToken, level);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Delegates with level fixed at 2.
	 */
	public void fetchSubCategories(String userToken, String categoryName, IServiceResponseListener listener) {
		fetchSubCategoriesBookList(userToken, 2, categoryName, listener);
	}

	public void fetchSubCategoriesBookList(String userToken, int level, String categoryName, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FetchSubCategoriesBookListServiceRequest mRequest =new FetchSubCategoriesBookListServiceRequest(mContext, DEVICE_ID, userToken, level, categoryName);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * The request takes categoryName before subCategoryName, the reverse of this method's
	 * parameter order.
	 */
	public void fetchBookListAsPerSubCategory(String userToken, String subCategoryName, String categoryName, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FetchBookListPerSubCategoryRequest mRequest =new FetchBookListPerSubCategoryRequest(mContext, DEVICE_ID, userToken, categoryName, subCategoryName);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * The language string is sent as given.
	 */
	public void saveUserLanguage(String userToken, String language, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		SaveAppLanguageRequest mRequest =new SaveAppLanguageRequest(mContext, DEVICE_ID, userToken, language);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * One JSON object carries the session history for several books.
	 */
	public void saveSessionHistoryForMutipleBooksRequest(String userToken, JSONObject sessionHistory, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		SaveSessionHistoryRequest mRequest =new SaveSessionHistoryRequest(mContext, DEVICE_ID, userToken, sessionHistory);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * All registration fields plus DEVICE_ID and CLIENT_ID go into one request; nothing is
	 * validated here.
	 */
	public void registrationOfUser(String email, String userName, String password, String firstName, String lastName, String accessCode, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		RegistrationRequest mRequest =new RegistrationRequest(mContext, DEVICE_ID, CLIENT_ID, email, userName, password, firstName, lastName, accessCode);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Checks an access code with both ids and the token.
	 */
	public void accessCodeValidator(String accessCode, String userToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		AccessCodeRequest mRequest =new AccessCodeRequest(mContext, DEVICE_ID, CLIENT_ID, accessCode, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Delegates to the overload that takes a context, using mContext.
	 */
	public void validateUserToken(String userToken, IServiceResponseListener listener) {
		validateUserToken(mContext, userToken, listener);
	}

	/**
	 * sessionToken is sent with DEVICE_ID and CLIENT_ID.
	 */
	public void mobileSessionRequest(String sessionToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		MobileSessionRequest mRequest =new MobileSessionRequest(mContext, DEVICE_ID, CLIENT_ID, sessionToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Unlike mobileSessionRequest, DEVICE_ID is not sent.
	 */
	public void concordMobileSessionRequest(String sessionToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		ConcordMobileSessionRequest mRequest =new ConcordMobileSessionRequest(mContext, CLIENT_ID, sessionToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * code and redirectUri go to the request unchanged with both ids.
	 */
	public void greenlandMobileSessionRequest(String code, String redirectUri, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		GreenlandMobileSessionRequest mRequest =new GreenlandMobileSessionRequest(mContext, DEVICE_ID, CLIENT_ID, code, redirectUri);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * status and bookshelfVersion are passed as strings unchanged.
	 */
	public void loginUserToken(String userToken, IServiceResponseListener listener, String userId, String status, String bookshelfVersion) {
		this.mResponseListener =listener;
		WebViewUserTokenRequest mRequest =new WebViewUserTokenRequest(mContext, DEVICE_ID, userToken, userId, status, bookshelfVersion);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * The book id array is sent as given.
	 */
	public void deleteAllBooksRequest(String userToken, JSONArray bookIDArray, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		DeleteAllBooksRequest mRequest =new DeleteAllBooksRequest(mContext, DEVICE_ID, userToken, bookIDArray);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * settings is one string; the audioMode flag is sent alongside it.
	 */
	public void saveUserSettings(String userToken, String settings, boolean audioMode, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		SaveUserSettingRequest mRequest =new SaveUserSettingRequest(mContext, DEVICE_ID, userToken, settings, audioMode);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Same request class as unMarkFavouriteBooklist; the final true marks the book.
	 */
	public void markFavouriteBookslist(String userToken, long bookID, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FavouriteBookRequest mRequest =new FavouriteBookRequest(mContext, DEVICE_ID, userToken, bookID, true);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * The final false passed below unmarks the book.
	 */
	public void unMarkFavouriteBooklist(long bookID, String userToken, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FavouriteBookRequest mRequest =new FavouriteBookRequest(mContext, DEVICE_ID, userToken, bookID, false);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * collectionId is converted to its decimal string for the request.
	 */
	public void CollectionLicenceRelease(String userToken, long collectionId, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		CollectionLicenceReleaseRequest mRequest =new CollectionLicenceReleaseRequest(mContext, DEVICE_ID, userToken, String.valueOf(collectionId));
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sends the book's user generated content saved on this device to the server, one page at a
	 * time; what the server saved is then synced.
	 */
	public void backgroundSync(long bookID, long userId) {
		// One sync time, read once, is used for every page.
		String lastSyncedDate = getLastSyncedDateTime(bookID, userId);
		// The token comes from the KitabooSDKModel singleton rather than a parameter.
		String userToken = KitabooSDKModel.getInstance().getUserToken();
		// Each array the database returns for a page size of 50 becomes its own save call with
		// ugcSaved as listener; the boolean result of each call is ignored.
		for (JSONArray ugcArray : DatabaseManager.getInstance(mContext).getUGCDataPagenated(userId, bookID, 50)) {
			backgroundSaveUGC(bookID, "", userId, userToken, lastSyncedDate, false, ugcArray, ugcSaved);
		}
	}

	/** Stores the id the server gave each piece of content it saved, and that the piece is synced. */
	public final IServiceResponseListener ugcSaved = new IServiceResponseListener() {
		// Only a UGCSyncResponse is handled; any other response type is ignored.
		@Override
		public void requestCompleted(IServiceResponse serviceResponse) {
			if (serviceResponse instanceof UGCSyncResponse) {
				for (UGCFetchResponseObject saved : ((UGCSyncResponse) serviceResponse).getUgcList()) {
					// Each saved item is written back by its type and local id together with the
					// server's ugcID.
					DatabaseManager.getInstance(mContext).updateUGCSyncStatus(saved.getType(), saved.getLocalID(), saved.getUgcID());
				}
			}
		}

		// Errors are ignored; nothing in the database changes.
		@Override
		public void requestErrorOccured(ServiceException exception) {
		}
	};

	/**
	 * Long.parseLong throws NumberFormatException for a non-numeric bookId, before any listener is
	 * stored or request sent.
	 */
	public void highlightSettingOfUser(ArrayList<IClass> selectedClass, String userToken, String bookId, IServiceResponseListener listener) {
		submitHighlightSettingRequest(userToken, Long.parseLong(bookId), selectedClass, listener);
	}

	/**
	 * Second getAnalytics overload, taking classId and lastSyncedDate; it builds the same request
	 * class as the first.
	 */
	public void getAnalytics(long bookID, String classId, String userToken, String lastSyncedDate, IServiceResponseListener listener) {
		this.mResponseListener =listener;
		FetchClassAnalyticsRequest mRequest =new FetchClassAnalyticsRequest(mContext, classId, bookID, lastSyncedDate, userToken);
		RequestManager.getInstance(mContext).send(mRequest,this,mResponseListener);
	}

	/**
	 * Sends the tracking of a video book the user watched.
	 */
	public void videoPageTracking(IBook book, UserVO userVO, IServiceResponseListener listener) {
		// Builds {"bookID": …, "userID": …, "type": "video"}; if a put throws, the text sent holds
		// only the keys added before it.
		JSONObject tracking = new JSONObject();
		try {
			tracking.put("bookID", book.getBookID());
			tracking.put("userID", userVO.getUserID());
			tracking.put("type", "video");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		pageTracking(userVO.getToken(), book.getBookID(), tracking.toString(), listener);
	}
}
