/*
 * Forwards each screen's request to one KitabooServiceAdapter built in the constructor, and fills
 * in the signed in user's token for the calls that take none. It also runs the book sync that
 * links the adapter to the local database: it saves this device's user generated content in pages,
 * fetches server changes and stores them, stores shared notes and the teacher's pen marks, then
 * sends page tracking. Fetched content and newly stored teacher marks both go to a single
 * ServiceCompletedListener, which may be unset. The last synced date read from the database is
 * passed to both the save and the fetch.
 */
package com.rentalio.kitaboocloud.kitaboosdkrenderer;

import android.content.Context;

import com.google.gson.Gson;
import com.rentalio.commons.KitabooSDKModel;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.database.datamodels.FecthCollaborationDataVO;
import com.rentalio.epubreader.database.DatabaseManager;
import com.rentalio.service.Interface.IServiceResponse;
import com.rentalio.service.Interface.IServiceResponseListener;
import com.rentalio.service.adapter.KitabooServiceAdapter;
import com.rentalio.service.datamodel.UGCFetchResponseObject;
import com.rentalio.service.exception.ServiceException;
import com.rentalio.service.response.FetchCollaborationResponse;
import com.rentalio.service.response.JsonServiceResponse;
import com.rentalio.service.response.UGCSyncResponse;

import java.util.ArrayList;
import java.util.Date;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.util.user.UserIdProvider;

/**
 * The service facade the screens call: each call goes to the server through the service adapter
 * (KitabooServiceAdapter) and its answer reaches the listener given, on the main thread. Calls
 * without a user token take the signed in user's (KitabooSDKModel).
 */
public class ServiceHandler {

	/** How many pieces of user generated content are sent in one request. */
	private static final int UGC_PAGE_SIZE = 50;

	/**
	 * Used to reach the database singleton and for the teacher annotation submit.
	 */
	private final Context mContext;
	private final KitabooServiceAdapter mServiceAdapter;
	/**
	 * Optional and set after construction; it is checked for null before each use, so a sync runs
	 * without it.
	 */
	private ServiceCompletedListener mServiceCompletedListener;

	public ServiceHandler(Context context, String clientId) {
		mContext = context;
		// Both constructors build their own adapter; the second also passes a server root, which
		// the first leaves to the adapter.
		mServiceAdapter = new KitabooServiceAdapter(context, clientId);
	}

	public ServiceHandler(Context context, String clientId, String serverRoot) {
		mContext = context;
		mServiceAdapter = new KitabooServiceAdapter(context, clientId, serverRoot);
	}

	public void setServiceCompletedListener(ServiceCompletedListener listener) {
		mServiceCompletedListener = listener;
	}

	/**
	 * Read from the singleton on every call rather than kept, so a token refreshed later is used
	 * by later requests.
	 */
	private String getUserToken() {
		return KitabooSDKModel.getInstance().getUserToken();
	}

	public void BookLicenceRelease(String userToken, long bookId, String bookType, IServiceResponseListener listener) {
		mServiceAdapter.BookLicenceRelease(userToken, bookId, bookType, listener);
	}

	public void bookLicenceConsumed(String userToken, long bookId, String bookType, IServiceResponseListener listener) {
		mServiceAdapter.bookLicenceConsumed(userToken, bookId, bookType, listener);
	}

	public void FetchBooksForCollectionRequest(String userToken, String categoryName, String collectionName, int startIndex,
			int endIndex, String clientId, IServiceResponseListener listener) {
		mServiceAdapter.FetchBooksForCollectionRequest(userToken, categoryName, collectionName, startIndex, endIndex, clientId,
				listener);
	}

	public void authContentServer(long bookId, String userToken, IServiceResponseListener listener) {
		mServiceAdapter.authContentServer(bookId, userToken, listener);
	}

	public void downloadAllBooksRequest(String clientId, String userToken, JSONArray bookIds, IServiceResponseListener listener) {
		mServiceAdapter.downloadAllBooksRequest(clientId, userToken, bookIds, listener);
	}

	public void fetchBookLastVisitedFolio(IServiceResponseListener listener, String userToken, long bookId) {
		mServiceAdapter.fetchBookLastVisitedFolio(listener, userToken, bookId);
	}

	public void fetchCollectionCBMIdRequest(long collectionId, String userToken, IServiceResponseListener listener) {
		// The adapter takes the token before the collection id, the reverse of this method's
		// order.
		mServiceAdapter.fetchCollectionCBMIdRequest(userToken, collectionId, listener);
	}

	public void getUserBookDownload(long bookId, String userToken, String bookType, IServiceResponseListener listener) {
		mServiceAdapter.getUserBookDownload(bookId, userToken, bookType, listener);
	}

	public void getUserBookDownload(long bookId, String userToken, String bookType, String state,
			IServiceResponseListener listener) {
		mServiceAdapter.getUserBookDownload(bookId, userToken, bookType, state, listener);
	}

	public void getUserScormFetchList(String userToken, String classId, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.getUserScormFetchList(userToken, classId, bookId, listener);
	}

	public void tocTimeIndexRequest(String url, IServiceResponseListener listener) {
		mServiceAdapter.tocTimeIndexRequest(url, listener);
	}

	public void SendAcceptCollaborationDataRequest(HighlightVO highlightVO, int status, String userToken,
			IServiceResponseListener listener) {
		mServiceAdapter.acceptCollaborationData(highlightVO, status, userToken, listener);
	}

	public void changePasswordOfUser(String userToken, String userName, String password, String newPassword,
			IServiceResponseListener listener) {
		mServiceAdapter.changePasswordOfUser(userToken, userName, password, newPassword, listener);
	}

	public void elasticSearch(int offset, int limit, String query, JSONArray bookTypes, JSONArray searchFields,
			String searchText, String userToken, IServiceResponseListener listener) {
		mServiceAdapter.elasticSearch(offset, limit, query, bookTypes, searchFields, searchText, userToken, listener);
	}

	public void fetchBooklistAsPerCategory(String userToken, String categoryName, int pageNumber, int count, String clientId,
			IServiceResponseListener listener) {
		mServiceAdapter.fetchBooklistAsPerCategory(userToken, categoryName, pageNumber, count, clientId, listener);
	}

	public void fetchFavouriteBookList(String clientId, String userToken, IServiceResponseListener listener) {
		// The adapter takes the token first, then the client id, the reverse of this method's
		// order.
		mServiceAdapter.fetchFavouriteBookList(userToken, clientId, listener);
	}

	public void recentlyViewedBooksOnBookshelf(String userToken, String clientId, IServiceResponseListener listener) {
		mServiceAdapter.recentlyViewedBooksOnBookshelf(userToken, clientId, listener);
	}

	public void refreshBookListRequest(String clientId, ArrayList<Date> dates, ArrayList<Long> bookIds, JSONArray operations,
			String userToken, IServiceResponseListener listener) {
		mServiceAdapter.refreshBookListRequest(clientId, dates, bookIds, operations, userToken, listener);
	}

	public void refreshUserToken(String userToken, String requestType, IServiceResponseListener listener) {
		mServiceAdapter.refreshUserToken(userToken, requestType, listener);
	}

	public void saveLastPageAccessed(String userToken, String lastPageAccessed, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.saveLastPageAccessed(userToken, lastPageAccessed, bookId, listener);
	}

	public void getBookReadingSpeed(long bookId, String userToken, IServiceResponseListener listener) {
		mServiceAdapter.getBookReadingSpeed(bookId, userToken, listener);
	}

	public void getClassesOfBook(long userId, long bookId, String userToken, IServiceResponseListener listener) {
		mServiceAdapter.getClassesOfBook(userId, bookId, userToken, listener);
	}

	public void sendFetchBookClassRequest(long userId, long bookId, IServiceResponseListener listener) {
		// Same server call as getClassesOfBook, but with the signed in user's token.
		mServiceAdapter.getClassesOfBook(userId, bookId, getUserToken(), listener);
	}

	public void sendHighlightSettingRequest(ArrayList<IClass> classList, long bookId, IServiceResponseListener listener) {
		mServiceAdapter.submitHighlightSettingRequest(getUserToken(), bookId, classList, listener);
	}

	public void getSecureUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		mServiceAdapter.secureUrl(listener, params, getUserToken());
	}

	public void getVimeoUrl(IServiceResponseListener listener, ArrayList<NameValuePair> params) {
		mServiceAdapter.vimeoUrl(listener, params, "");
	}

	public void sendSecureUrlForExternallink(LinkVO linkVO, IServiceResponseListener listener) {
		mServiceAdapter.getSecureUrlForExternallink(linkVO, getUserToken(), listener);
	}

	public void getStudentAnnotation(long bookId, String accountType, long userId, String bookVersion,
			IServiceResponseListener listener) {
		mServiceAdapter.getStudentAnnotation("", bookId, userId, getUserToken(), listener);
	}

	/**
	 * Sends the teacher's review of a student: the pen marks and links drawn on the student's
	 * book, as json.
	 */
	public void sendRequestsubmitTeacherAnnotation(KitabooFixedBook book, long userId, long bookId,
			ArrayList<PentoolVO> penMarks, ArrayList<LinkVO> links, String bookVersion, IServiceResponseListener listener) {
		Gson gson = new Gson();
		// The json is built by hand: JSONObject.quote escapes the version, and Gson writes each
		// list as an array. For example, version 3 with no marks or links gives
		// {"bookVersion":"3","penMarks":[],"links":[]}.
		String annotation = "{\"bookVersion\":" + JSONObject.quote(bookVersion) + ",\"penMarks\":" + gson.toJson(penMarks)
				+ ",\"links\":" + gson.toJson(links) + "}";
		mServiceAdapter.submitTeacherAnnotation(mContext, book, annotation, bookId, userId, getUserToken(), listener);
	}

	public void sendSubmitDataRequest(long bookId, long userId, String bookVersion) {
		mServiceAdapter.submitStudentData(getUserToken(), bookId, null);
	}

	/**
	 * Syncs a book's user generated content (sends what this device saved, then fetches what
	 * changed on the server into the local database, for the service completed listener), fetches
	 * the notes shared with the user and the teacher's review of the user's work in it and sends
	 * its page tracking.
	 */
	public void sendBackgroundServiceforUGC(long bookId, long userId, String accountType, String bookVersion,
			String pageTracking, IServiceResponseListener listener) {
		// The save is requested before the fetch asks the server what changed, so this device's
		// changes go out first; each of the two reads the last synced date itself.
		saveUGC(bookId, userId, bookVersion);
		fetchUGC(bookId, userId, bookVersion);
		fetchSharedNotes(bookId, userId, bookVersion);
		fetchTeacherAnnotation(bookId, userId);
		// The caller's listener hears only the page tracking answer, and hears nothing when page
		// tracking is empty.
		sendPageTracking(bookId, pageTracking, listener);
	}

	public void sendServicesOnScheduler(long bookId, long userId, String accountType, String bookVersion, String pageTracking,
			IServiceResponseListener listener) {
		sendBackgroundServiceforUGC(bookId, userId, accountType, bookVersion, pageTracking, listener);
	}

	public void sendServicesOnScheduler(long bookId, long userId, String bookVersion, String pageTracking) {
		// No account type and no listener are given, so the page tracking answer reaches nobody.
		sendBackgroundServiceforUGC(bookId, userId, "", bookVersion, pageTracking, null);
	}

	/** Sends the content saved while the book was open and the book's page tracking. */
	public void sendBackgroundServiceOnBookClose(long bookId, long userId, String bookVersion, String pageTracking) {
		// Nothing is fetched here; only local changes and page tracking go out.
		saveUGC(bookId, userId, bookVersion);
		sendPageTracking(bookId, pageTracking, null);
	}

	private void saveUGC(long bookId, long userId, String bookVersion) {
		// Read once before the loop, so every page of this save carries the same date.
		String lastSyncedDate = getLastSyncedDateTime(bookId, userId);
		// One save request goes out for each array the database returns, asked for in pages of
		// UGC_PAGE_SIZE.
		for (JSONArray ugcArray : DatabaseManager.getInstance(mContext).getUGCDataPagenated(userId, bookId, UGC_PAGE_SIZE)) {
			mServiceAdapter.backgroundSaveUGC(bookId, bookVersion, userId, getUserToken(), lastSyncedDate, false, ugcArray,
					new IServiceResponseListener() {
						@Override
						public void requestCompleted(IServiceResponse serviceResponse) throws JSONException {
							// The adapter's own ugcSaved handler takes the answer first, and then
							// collaboration data is sent with no listener. This runs once per
							// saved page, so three pages send it three times.
							mServiceAdapter.ugcSaved.requestCompleted(serviceResponse);
							// the shared notes, now under the server's ids, go to the users and classes they are shared with
							mServiceAdapter.saveCollaborationData(bookId, userId, getUserToken(), null);
						}

						@Override
						public void requestErrorOccured(ServiceException exception) {
						}
					});
		}
	}

	private void fetchUGC(long bookId, long userId, String bookVersion) {
		// Unlike the save, the fetch is a single request covering everything since the last synced
		// date.
		mServiceAdapter.backgroundFetchUGC(bookId, userId, getLastSyncedDateTime(bookId, userId), bookVersion, getUserToken(),
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse serviceResponse) {
						// Only a UGCSyncResponse carries content; any other answer is neither
						// stored nor passed on.
						if (serviceResponse instanceof UGCSyncResponse) {
							// Stored before the listener is called, so a listener that reads the
							// database already sees the fetched items.
							DatabaseManager.getInstance(mContext).saveFetchedUGC(((UGCSyncResponse) serviceResponse).getUgcList(), userId, bookId);
						}
						if (mServiceCompletedListener != null && serviceResponse instanceof UGCSyncResponse) {
							mServiceCompletedListener.fetchUGCRequestCompleted(((UGCSyncResponse) serviceResponse).getUgcList());
						}
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
	}

	/** Stores the notes shared with the user in the book, each new one as not yet answered. */
	private void fetchSharedNotes(long bookId, long userId, String bookVersion) {
		// The since value is a fixed start date, encoded, rather than the last synced date, so
		// every sync asks for shared notes from that same start.
		mServiceAdapter.fecthCollaborationData(getUserToken(), bookId, UserIdProvider.encode("1970-01-01 00:00:01"), bookVersion,
				new IServiceResponseListener() {
					@Override
					public void requestCompleted(IServiceResponse serviceResponse) {
						// The response is read as a FetchCollaborationResponse, and each note is
						// stored one by one with its collaboration id and author.
						for (FecthCollaborationDataVO note : ((FetchCollaborationResponse) serviceResponse).getFetchCollabList()) {
							DatabaseManager.getInstance(mContext).insertSharedNote(note.getCollabId(), note.getCreatedBy(), note.getUgcData(),
									userId, bookId);
						}
					}

					@Override
					public void requestErrorOccured(ServiceException exception) {
					}
				});
	}

	/**
	 * Fetches the teacher's review of the user's work in the book: its pen marks are stored as the
	 * teacher's (DatabaseManager.addTeacherPenMarker) and, when new ones came, the pages reload.
	 */
	private void fetchTeacherAnnotation(long bookId, long userId) {
		mServiceAdapter.getTeacherAnnotation(bookId, userId, "", getUserToken(), new IServiceResponseListener() {
			@Override
			public void requestCompleted(IServiceResponse serviceResponse) {
				// A missing penMarks array gives null, which the loop condition stops on, so the
				// listener then gets an empty list.
				JSONArray marks = ((JsonServiceResponse) serviceResponse).getJson().optJSONArray("penMarks");
				ArrayList<UGCFetchResponseObject> stored = new ArrayList<>();
				for (int i = 0; marks != null && i < marks.length(); i++) {
					// Each mark is parsed into a PentoolVO and kept for the listener only where
					// the database accepts it. For example, four marks of which two are accepted
					// give a list of two.
					if (DatabaseManager.getInstance(mContext).addTeacherPenMarker(new Gson().fromJson(marks.optJSONObject(i).toString(), PentoolVO.class), bookId, userId)) {
						stored.add(new UGCFetchResponseObject(marks.optJSONObject(i)));
					}
				}
				// Called whenever the request succeeds, even when nothing new was stored, so
				// listeners must handle an empty list.
				if (mServiceCompletedListener != null) {
					mServiceCompletedListener.fetchUGCRequestCompleted(stored);
				}
			}

			@Override
			public void requestErrorOccured(ServiceException exception) {
			}
		});
	}

	private void sendPageTracking(long bookId, String pageTracking, IServiceResponseListener listener) {
		// Null or empty tracking sends no request, and the listener given is then never called.
		if (pageTracking != null && !pageTracking.isEmpty()) {
			mServiceAdapter.pageTracking(getUserToken(), bookId, pageTracking, listener);
		}
	}

	private String getLastSyncedDateTime(long bookId, long userId) {
		String lastSyncedDate = DatabaseManager.getInstance(mContext).getLastSyncedDateTime(userId, bookId);
		// A null, empty or one character date falls back to the fixed start; for example, "" or
		// "0" both become 1970-01-01 00:00:01.
		if (lastSyncedDate == null || lastSyncedDate.length() <= 1) {
			lastSyncedDate = "1970-01-01 00:00:01";
		}
		return lastSyncedDate;
	}
}
