/*
 * Keeps one process-wide object that holds the reader's book, user, layout, page and screen
 * values. getInstance creates it lazily and hands out the same object until reset or clear puts a
 * new, empty one in the static slot. Several accessor pairs are aliases on a single field: the
 * book has five names, the user five, the current page three and the orientation five. Setting a
 * value through any alias changes what every other alias returns. Only setBook has a side effect:
 * it also writes the book id and the SDK's current ISBN into GlobalDataManager's local book data.
 * Nothing is synchronized, so creation and replacement assume one thread at a time.
 */
package com.rentalio.epubreader.Utility;

import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.PageInfo;

import java.util.ArrayList;

/**
 * State of the book open in the EPUB reader: the book, its reader, where the package document
 * lies, the page shown and the screen it is shown on. reset drops all of it when a reader closes.
 */
public class ReaderSession {

    /**
     * Null until the first getInstance, and replaced by reset. Callers that kept the old object go
     * on seeing the old values.
     */
    private static ReaderSession instance;

    /**
     * Starts as an empty BookVO, so getBook returns a non-null object before any book is set,
     * unless a setter later stores null.
     */
    private BookVO book = new BookVO();
    private UserVO user;
    private boolean fixedLayout;
    private String opfFolderPath;
    private String rootFolder;
    private ArrayList<TableOfContentVO> tocList;
    private PageInfo currentPage;
    /**
     * Kept apart from currentPage; setting one does not update the other.
     */
    private int currentPageIndex;
    private ArrayList<PageInfo> pageInfoList;
    private int screenWidth;
    private int screenHeight;
    private int orientation;
    private String dateTime;
    private String chapter;
    private String searchQuery;
    private String startCfi;
    private String wordRange;
    private String highlightWordIds;
    private BookMarkVO currentBookmark;
    private boolean resetPending;
    private boolean answerColorDisabled;

    private ReaderSession() {
    }

    /**
     * Lazy creation without locking: two threads arriving at the same time could each build an
     * instance.
     */
    public static ReaderSession getInstance() {
        if (instance == null) {
            instance = new ReaderSession();
        }
        return instance;
    }

    /**
     * Same object as getInstance.
     */
    public static ReaderSession getSession() {
        return getInstance();
    }

    /**
     * Only the static slot is replaced, not this object's fields. A reference obtained before the
     * call still holds the old book and page, while the next getInstance returns a fresh session.
     */
    public void reset() {
        instance = new ReaderSession();
    }

    /**
     * Same effect as reset.
     */
    public void clear() {
        reset();
    }

    public BookVO getBook() {
        return book;
    }

    /**
     * The book must not be null, because its id is read right after it is stored. Unlike setBookVO
     * and setBookData, this also updates the local book data.
     */
    public void setBook(BookVO book) {
        this.book = book;
        // the reader's local book data names the open book (the SDK's current ISBN): its pages'
        // files are found by it
        GlobalDataManager.getInstance().getLocalBookData().setBookID(book.getBookID());
        GlobalDataManager.getInstance().getLocalBookData().setIsbnNO(SDKManager.getInstance().getCurrentBookISBN());
    }

    public BookVO getBookVO() {
        return book;
    }

    /**
     * Only stores the book; the local book data keeps whatever the last setBook wrote.
     */
    public void setBookVO(BookVO book) {
        this.book = book;
    }

    public BookVO getBookData() {
        return book;
    }

    /**
     * Same as setBookVO: the field changes, the local book data does not.
     */
    public void setBookData(BookVO book) {
        this.book = book;
    }

    public BookVO getCurrentBook() {
        return book;
    }

    public UserVO getUser() {
        return user;
    }

    public void setUser(UserVO user) {
        this.user = user;
    }

    /**
     * Same field as getUser and getUserVO.
     */
    public UserVO getUserInfo() {
        return user;
    }

    public UserVO getUserVO() {
        return user;
    }

    /**
     * Writes the same field as setUser.
     */
    public void setUserData(UserVO user) {
        this.user = user;
    }

    public boolean isFixedLayout() {
        return fixedLayout;
    }

    public void setFixedLayout(boolean fixedLayout) {
        this.fixedLayout = fixedLayout;
    }

    /**
     * Folder of the package document, with a trailing slash.
     */
    public String getBaseUrl() {
        return opfFolderPath;
    }

    /**
     * Stores the value that getBaseUrl returns. Nothing here adds the trailing slash, so the
     * caller must include it.
     */
    public void setOpfFolderPath(String opfFolderPath) {
        this.opfFolderPath = opfFolderPath;
    }

    /**
     * Top folder of the package document inside the book, e.g. "OEBPS".
     */
    public String getContentFolder() {
        return rootFolder;
    }

    /**
     * Stores the value that getContentFolder returns.
     */
    public void setRootFolder(String rootFolder) {
        this.rootFolder = rootFolder;
    }

    public ArrayList<TableOfContentVO> getTocList() {
        return tocList;
    }

    public void setTocList(ArrayList<TableOfContentVO> tocList) {
        this.tocList = tocList;
    }

    public PageInfo getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(PageInfo currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Same field as getCurrentPage, which setCurrentPage and setCurrentChapter both write.
     */
    public PageInfo getPageVO() {
        return currentPage;
    }

    /**
     * Writes the same field as setCurrentPage.
     */
    public void setCurrentChapter(PageInfo currentChapter) {
        this.currentPage = currentChapter;
    }

    public int getCurrentPageIndex() {
        return currentPageIndex;
    }

    public void setCurrentPageIndex(int currentPageIndex) {
        this.currentPageIndex = currentPageIndex;
    }

    public ArrayList<PageInfo> getPageInfoList() {
        return pageInfoList;
    }

    public void setPageInfoList(ArrayList<PageInfo> pageInfoList) {
        this.pageInfoList = pageInfoList;
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    public void setScreenHeight(int screenHeight) {
        this.screenHeight = screenHeight;
    }

    /**
     * The device orientation as Configuration gives it: 2 is landscape, where a tablet shows two
     * pages.
     */
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Same field as setOrientation.
     */
    public void setDeviceOrientation(int orientation) {
        this.orientation = orientation;
    }

    /**
     * Returns the raw orientation value, such as 2, and so does getPageViewMode.
     */
    public int getPageMode() {
        return orientation;
    }

    public int getPageViewMode() {
        return orientation;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setChapter(String chapter) {
        this.chapter = chapter;
    }

    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
    }

    public void setStartCfi(String startCfi) {
        this.startCfi = startCfi;
    }

    public void setWordRange(String wordRange) {
        this.wordRange = wordRange;
    }

    public void setHighlightWordIds(String highlightWordIds) {
        this.highlightWordIds = highlightWordIds;
    }

    public void setCurrentBookmark(BookMarkVO currentBookmark) {
        this.currentBookmark = currentBookmark;
    }

    /**
     * A plain flag; this class only stores it and never acts on it.
     */
    public boolean isResetPending() {
        return resetPending;
    }

    public void setResetPending(boolean resetPending) {
        this.resetPending = resetPending;
    }

    public boolean isAnswerColorDisabled() {
        return answerColorDisabled;
    }
}
