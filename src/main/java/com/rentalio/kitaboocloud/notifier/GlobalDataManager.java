/*
 * Every screen reaches one instance through getInstance, which creates it lazily under a class
 * lock; the fields themselves are not synchronized. Most members are values that one screen sets
 * and another reads, with no checks or side effects. The collections are handed out as the live
 * objects, so a change one caller makes is seen by all. updateFavorite also writes into the book
 * objects and the shelf database, and the analytics methods forward to the callback and dialog
 * stored earlier.
 */
package com.rentalio.kitaboocloud.notifier;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.rentalio.database.controller.DBController;
import com.rentalio.kitaboocloud.ThemeParser.ThemeParent;
import com.rentalio.kitaboocloud.analytics.AddAnalyticsStudentSelectCallback;
import com.rentalio.kitaboocloud.datamodel.AnalyticsDataVo;
import com.rentalio.kitaboocloud.datamodel.UserBookVO;
import com.rentalio.kitaboocloud.datamodel.UserCategoryVO;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.interfaces.IUserCategory;
import com.rentalio.kitaboocloud.listeners.DownloadListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State the bookshelf screens share while the app runs: the shelf's categories and tab fragments,
 * the books being downloaded, the launch-link (LMS/LTI) book, and the analytics selection.
 */
public class GlobalDataManager {
    /**
     * Created on the first getInstance call and kept for the life of the process; nothing here
     * resets it.
     */
    private static GlobalDataManager instance;

    /**
     * final, so getCateList hands back this same list object on every call, and changes made
     * through it are seen by every holder.
     */
    private final ArrayList<IUserCategory> cateList = new ArrayList<IUserCategory>();
    /**
     * Keyed by category name; a second fragment stored under the same name replaces the first.
     */
    private final HashMap<String, Fragment> storeFragmentInstance = new HashMap<String, Fragment>();
    /**
     * Keyed by book ID, so each book appears at most once among the collection books being
     * downloaded.
     */
    private final HashMap<Long, UserBookVO> collectionbookdownloading = new HashMap<Long, UserBookVO>();
    /**
     * Written by setCurrentDownloadingBook and read by getBookDao; the two names refer to this one
     * field, which keeps only the latest book.
     */
    private UserBookVO bookDao;
    /**
     * One listener slot, null until set; setting another replaces the previous one.
     */
    private DownloadListener downloadListener;
    /**
     * Starts as an empty string rather than null, as do the launch-link strings below.
     */
    private String categoryName = "";
    /**
     * 0, the first tab, until set.
     */
    private int currenttabPosition;
    /** Read directly by the shelf views as well. */
    public boolean isMobile;

    /**
     * These flags start false, Java's default, and nothing in this class changes them except their
     * own setters; some have a setter but no getter here.
     */
    private boolean currentSelectedBookLaunched;
    private boolean isBookClicked;
    private boolean searchItemClicked;
    private boolean downloadAllClicked;
    private boolean collMobilePreviewOpen;
    private boolean mBookDescriptionScrolling;
    private boolean anyPopupVisible;
    private boolean noCategoriesFound;
    private boolean fetchAllBookRequired;
    private boolean fetchAllCategoryAfterUpdateRequired;
    private boolean signedOutFromApp;
    private boolean webViewClosedAfterTokenReceived;
    private ThemeParent theme;

    /**
     * Public, so it can be read or written directly as well as through isLMS and setLMS.
     */
    public boolean isLMS;
    private boolean ltifirstlaunch;
    private boolean LTIforCollection;
    private String lmsCustomBookID = "";
    private String lmsCustomBookPageNumber = "";
    private String mCategoryid = "";

    /**
     * null until setSelectedLanguage is called; the list position beside it has a setter but no
     * getter here.
     */
    private String selectedLanguage;
    private int languageSelectedPosition;

    private AddAnalyticsStudentSelectCallback analyticCallback;
    private DialogFragment analyticDialog;
    /**
     * 0 until set; the class ID starts as an empty string and the user name as null.
     */
    private long currentActivatedAnalyticUserId;
    private String currentActivatedAnalyticClassid = "";
    private String currentUserName;

    /**
     * Private, so getInstance is the way to reach the shared object.
     */
    private GlobalDataManager() {
    }

    /**
     * synchronized so two threads making the first call together cannot create two instances.
     */
    public static synchronized GlobalDataManager getInstance() {
        if (instance == null) {
            instance = new GlobalDataManager();
        }
        return instance;
    }

    /** The shelf's categories (with their books) as last loaded. */
    public ArrayList<IUserCategory> getCateList() {
        return cateList;
    }

    /** The tab fragment of each category, by category name. */
    public HashMap<String, Fragment> getStoreFragmentInstance() {
        return storeFragmentInstance;
    }

    public void addFragmentInstance(String categoryName, Fragment fragment) {
        // Replaces any fragment already stored under that name.
        storeFragmentInstance.put(categoryName, fragment);
    }

    public Fragment getFragmentInstance(String categoryName) {
        // null when nothing was stored under that name.
        return storeFragmentInstance.get(categoryName);
    }

    /** The books of a collection being downloaded, by book ID. */
    public HashMap<Long, UserBookVO> getCollectionbookdownloading() {
        // The live map, not a copy, like the other collection getters.
        return collectionbookdownloading;
    }

    /** The book whose download was started last. */
    public UserBookVO getBookDao() {
        return bookDao;
    }

    public void setCurrentDownloadingBook(UserBookVO book) {
        this.bookDao = book;
    }

    public DownloadListener getDownloadListener() {
        return downloadListener;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.downloadListener = listener;
    }

    /**
     * Marks the book as a favourite ("1") or not ("0"): the book itself, every copy of it in the
     * shelf's categories, and the shelf database.
     */
    public void updateFavorite(Context context, IBook book, String favourite) {
        // The passed book is updated even when no category holds it.
        book.setFavourite(favourite);
        // The same book ID can sit in several categories, so every one is scanned: a book in two
        // categories has both copies marked.
        for (IUserCategory category : cateList) {
            // Categories of any other IUserCategory type are skipped and keep their old value.
            if (category instanceof UserCategoryVO) {
                for (UserBookVO categoryBook : ((UserCategoryVO) category).getCategoryBooks()) {
                    // Matched by book ID, so copies that are other objects than book are still
                    // found.
                    if (categoryBook.getBookID() == book.getBookID()) {
                        categoryBook.setFavourite(favourite);
                    }
                }
            }
        }
        // Anything other than "1", such as "0", takes the unfavourite branch; the database write
        // comes after the in-memory copies are changed.
        if (favourite.equals("1")) {
            DBController.getInstance(context).getManager().updateBookAsFavourite(book.getBookID());
        } else {
            DBController.getInstance(context).getManager().updateBookAsUnFavourite(book.getBookID());
        }
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getCurrenttabPosition() {
        return currenttabPosition;
    }

    public void setCurrenttabPosition(int position) {
        this.currenttabPosition = position;
    }

    public boolean isMobile() {
        // Same value as the public isMobile field.
        return isMobile;
    }

    public void setIsMobile(boolean isMobile) {
        this.isMobile = isMobile;
    }

    public boolean isCurrentSelectedBookLaunched() {
        return currentSelectedBookLaunched;
    }

    public void setCurrentSelectedBookLaunch(boolean launched) {
        this.currentSelectedBookLaunched = launched;
    }

    public void setIsBookClicked(boolean isBookClicked) {
        this.isBookClicked = isBookClicked;
    }

    public boolean isSearchItemClicked() {
        return searchItemClicked;
    }

    public void setSearchItemClicked(boolean clicked) {
        this.searchItemClicked = clicked;
    }

    public boolean isDownloadAllclicked() {
        return downloadAllClicked;
    }

    public void setDownloadAllClicked(boolean clicked) {
        this.downloadAllClicked = clicked;
    }

    public boolean isCollMobilePreviewOpen() {
        return collMobilePreviewOpen;
    }

    public void setCollMobilePreviewOpen(boolean open) {
        this.collMobilePreviewOpen = open;
    }

    public void setmBookDescriptionScrolling(boolean scrolling) {
        this.mBookDescriptionScrolling = scrolling;
    }

    public void setAnyPopupVisible(boolean visible) {
        this.anyPopupVisible = visible;
    }

    public boolean isNoCategoriesFound() {
        return noCategoriesFound;
    }

    public void setNoCategoriesFound(boolean noCategoriesFound) {
        this.noCategoriesFound = noCategoriesFound;
    }

    public boolean isFetchAllBookRequired() {
        return fetchAllBookRequired;
    }

    public void setFetchAllBookRequired(boolean required) {
        this.fetchAllBookRequired = required;
    }

    public boolean isFetchAllCategoryAfterUpdateRequired() {
        return fetchAllCategoryAfterUpdateRequired;
    }

    public void setFetchAllCategoryAfterUpdateRequired(boolean required) {
        this.fetchAllCategoryAfterUpdateRequired = required;
    }

    public void setSignedOutFromApp(boolean signedOut) {
        this.signedOutFromApp = signedOut;
    }

    /** The shelf theme the splash parsed; null until then. */
    public ThemeParent getTheme() {
        return theme;
    }

    public void setTheme(ThemeParent theme) {
        this.theme = theme;
    }

    public boolean isWebViewClosedAfterTokenReceived() {
        return webViewClosedAfterTokenReceived;
    }

    public void setWebViewClosedAfterTokenReceived(boolean closed) {
        this.webViewClosedAfterTokenReceived = closed;
    }

    /** Set while the app was opened by a launch link naming a book. */
    public boolean isLMS() {
        return isLMS;
    }

    public void setLMS(boolean isLMS) {
        this.isLMS = isLMS;
    }

    public boolean isLtifirstlaunch() {
        return ltifirstlaunch;
    }

    public void setLtifirstlaunch(boolean firstLaunch) {
        this.ltifirstlaunch = firstLaunch;
    }

    public void setLTIforCollection(boolean forCollection) {
        this.LTIforCollection = forCollection;
    }

    public String getLmsCustomBookID() {
        return lmsCustomBookID;
    }

    public void setLmsCustomBookID(String bookID) {
        this.lmsCustomBookID = bookID;
    }

    public String getLmsCustomBookPageNumber() {
        return lmsCustomBookPageNumber;
    }

    public void setLmsCustomBookPageNumber(String pageNumber) {
        this.lmsCustomBookPageNumber = pageNumber;
    }

    public String getmCategoryid() {
        return mCategoryid;
    }

    /**
     * Read back through getmCategoryid; the two names refer to one field.
     */
    public void setLmsCategoryID(String categoryID) {
        this.mCategoryid = categoryID;
    }

    public String getSelectedLanguage() {
        return selectedLanguage;
    }

    public void setSelectedLanguage(String language) {
        this.selectedLanguage = language;
    }

    public void setLanguageSelectedPosition(int position) {
        this.languageSelectedPosition = position;
    }

    public void setAnalyticCallback(AddAnalyticsStudentSelectCallback callback) {
        this.analyticCallback = callback;
    }

    /** The student list dialog of the analytics screen, while it is shown. */
    public void setAnalyticDialog(DialogFragment dialog) {
        // Kept so callDismissDialog can close it; a later call replaces the dialog held.
        this.analyticDialog = dialog;
    }

    /** Passes the picked row of the student list on to the analytics screen. */
    public void updateAnalyticData(String imagePath, AnalyticsDataVo data, IClass model, boolean isSelectAll, boolean isUserClick) {
        // With no callback set, the picked row is dropped silently.
        if (analyticCallback != null) {
            analyticCallback.onStudentSelected(imagePath, data, model, isSelectAll, isUserClick);
        }
    }

    /** Closes the student list dialog of the analytics screen. */
    public void callDismissDialog() {
        if (analyticDialog != null) {
            // dismissAllowingStateLoss closes the dialog even after the activity has saved its
            // state, where dismiss would throw.
            analyticDialog.dismissAllowingStateLoss();
            // Cleared so a second call does nothing rather than dismissing the same dialog again.
            analyticDialog = null;
        }
    }

    public long getCurrentActivatedAnalyticUserId() {
        return currentActivatedAnalyticUserId;
    }

    public void setCurrentActivatedAnalyticUserId(long userId) {
        this.currentActivatedAnalyticUserId = userId;
    }

    public String getCurrentActivatedAnalyticClassid() {
        return currentActivatedAnalyticClassid;
    }

    public void setCurrentActivatedAnalyticClassid(String classId) {
        this.currentActivatedAnalyticClassid = classId;
    }

    public String getCurrentUserName() {
        return currentUserName;
    }

    public void setCurrentUserName(String userName) {
        this.currentUserName = userName;
    }
}
