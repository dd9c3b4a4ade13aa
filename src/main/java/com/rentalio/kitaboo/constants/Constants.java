package com.rentalio.kitaboo.constants;

import android.Manifest;

public class Constants {
    /** The kind of each server request; a response and its error name the request they answer. */
    public enum SERVICETYPES {
        ACCEPT_COLLABORATION_DATA_REQUSET, ACCESSCODEREQUEST, APPLICATIONUPDATE, APP_LANGUAGE_REQUEST,
        APP_LANGUAGE_SAVE, BOOKLISTREQUEST, BOOK_READING_SPEED, CHANGE_PASSEORD_REQUEST,
        CONCORD_MOBILE_SESSION_USER_LOGIN, CONTENT_SERVER_AUTH_REQUEST, DELETE_ALL_BOOKS_REQUEST, DOWNLOADREQUEST,
        DOWNLOAD_ALL_BOOKS_REQUEST, ELASTIC_SEARCH_FETCH_BOOK_REQUEST, ELASTIC_SEARCH_REQUEST, EXTERNAL_LINK_SECURE_URL,
        FAVOURITE_BOOK_LIST, FETCHANALYTICSREQUEST, FETCHBOOKCLASSES, FETCHBOOKLASTVISITEDFOLIO,
        FETCH_BOOKLIST_PER_CATEGORY_REQUREST, FETCH_BOOKLIST_PER_SUB_CATEGORY_REQUREST, FETCH_BOOKS_FOR_COLLECTION, FETCH_CATEGORY_REQUREST,
        FETCH_COLLAB_DATA_REQUEST, FETCH_COLLAB_SHARE_DATA_REQUEST, FETCH_COLLECTION_CBMID_REQUEST, FETCH_MULTICATEGORIES_BOOKLIST_REQUEST,
        FETCH_STUDENT_MARKUP_REPORT, FETCH_SUB_CATEGORY_REQUEST, FORGOT_PASSWORD_REQUEST, GREENLAND_MOBIL_SESSION_USER_LOGIN,
        HIT_LIKE_SERVICE_REQUEST, LOGINFROMWEBVIEW, LOGINREQUEST, MARK_AS_FAVOURITE,
        MARK_COLLECTION_RELEASE_REQUEST, MARK_DEVICE_CONSUMED_REQUEST, MARK_DEVICE_RELEASE_REQUEST, MOBIL_SESSION_USER_LOGIN,
        PAGETRACKINGREQUEST, RECENTLY_ADDED_BOOKS_SERVICE_REQUEST, RECENTLY_VIEWED_BOOKLIST_REQUEST, RECENTLY_VIWED_MORE_INFO_BOOKS_SERVICE_REQUEST,
        REFRESH_BOOKLIST, REFRESH_USER_TOKEN, REGISTRATIONREQUEST, RESET_PASSWORD_REQUEST,
        SAVETSTUDENTANNOTATIONS, SAVE_COLLAB_DATA_REQUEST, SAVE_USER_SETTING, SCORMLISTREQUEST,
        SECURE_URL_REQUEST, TOC_TIME_INDEX_REQUEST, UNMARK_AS_FAVOURITE, UPLOAD_PROFILE_PIC,
        USER_SETTING_REQUEST, VALID_USER_TOKEN, VIMEO_URL_REQUEST,
        FETCH_UGC_REQUEST, SAVE_UGC_REQUEST, SAVE_LAST_PAGE_REQUEST, SAVE_SESSION_HISTORY_REQUEST,
        FETCH_STUDENT_ANNOTATION_REQUEST, FETCH_TEACHER_ANNOTATION_REQUEST, SUBMIT_TEACHER_ANNOTATION_REQUEST,
        FETCH_USER_THEME_REQUEST, USER_SHARED_NOTIFY_REQUEST
    }

    public static final boolean IS_DEBUG_ENABLED = false;
    /** Folder, under the app's files, that holds the downloaded books. */
    public static String ROOTFOLDER = "CloudReader/";

    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }

    /** The app's storage root, and the books folder under it (ends with "/"); set at start. */
    public static String DATA = "";
    public static String ALLBOOKROOTPATH = "";
    /** Where an earlier version kept its books. */
    public static String OLDDATA = "";
    public static String CLIENT_LOGO_PATH = "";
    public static String UGC_SYNC_DB_FILE_NAME = "";
    public static String UGC_SYNC_DB_FILE_PATH = "";

    /** Broadcast actions: the package name followed by the tag, set at start. */
    public static String HOME_BROADCAST_ACTION = "";
    public static final String HOME_BROADCAST_ACTION_TAG = ".HOME_BROADCAST_ACTION";
    public static String DOWNLOAD_BROADCAST_ACTION = "";
    public static final String DOWNLOAD_BROADCAST_ACTION_TAG = ".DOWNLOAD_BROADCAST_ACTION";
    public static String DOWNLOAD_BROADCAST_START_OR_STOP = "";
    public static final String DOWNLOAD_BROADCAST_START_OR_STOP_TAG = ".DOWNLOAD_BROADCAST_START_OR_STOP";
    public static String UNZIP_BROADCAST_ACTION = "";
    public static final String UNZIP_BROADCAST_ACTION_TAG = ".UNZIP_BROADCAST_ACTION";
    public static String UNZIP_BROADCAST_START_OR_STOP = "";
    public static final String UNZIP_BROADCAST_START_OR_STOP_TAG = ".UNZIP_BROADCAST_START_OR_STOP";
    public static String BROADCAST_START_UGC_SYNC = "";
    public static final String BROADCAST_START_UGC_SYNC_TAG = ".BROADCAST_START_UGC_SYNC";

    /** Set while the user's notes and highlights are being synced. */
    public static boolean DATASYNCING = false;

    /** Values a launch link (custom URL) brings in. */
    public static String CUSTOME_URL_TOKEN = "";
    public static String CUSTOME_CLIENT_ID = "";
    public static String CUSTOME_URL_PRIVACY_POLICY = "";
    public static String CUSTOME_URL_TERMS_AND_CONDITIONS = "";

    /** Intent extra keys. */
    public static final String CUSTOME_BOOK_ID = "CUSTOME_BOOK_ID";
    public static final String CUSTOME_BOOK_ID_1 = "CUSTOME_BOOK_ID_1";
    public static final String CUSTOME_BOOK_PAGE_NUMBER = "CUSTOME_BOOK_PAGE_NUMBER";
    public static final String FROM_CUSTUME_USER = "FROM_CUSTUME_USER";

    /** Preference keys. */
    public static final String BOOKSHELF_TYPE = "BOOKSHELF_TYPE";
    public static final String PLAYER_TYPE = "PLAYER_TYPE";
    public static final String SELECTED_CATEGORY_POSITION = "SELECTED_CATEGORY_POSITION";
    public static final String customBookID = "customBookID";

    /** The category a signed-in user's shelf always has. */
    public static final String DEFAULT_BOOK_CATEGORY = "Default";

    /** The server's error code for an expired session. */
    public static final int SESSION_EXPIRE_ERRORCODE = 103;

    /** Write is asked first; reading book files needs the second entry. */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
}
