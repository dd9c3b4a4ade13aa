/*
 * Plain holder of one bookmark, with no logic beyond get and set pairs. Its place in the book is
 * kept as a folio, a page id, paths and a chapter, and the fields for time-based books are
 * currentTime and fileName. The setter for bookmarkPath is spelled setBookMarkPath, with a capital
 * M, while its getter is getBookmarkPath, so callers must use these exact names.
 */
package com.rentalio.customui.datamodel;

/**
 * A bookmark the user set: on a page (folio) of a book, or at a time in an audio or video book.
 */
public class BookMarkVO {
	/**
	 * Defaults to 0 until set, unlike PentoolVO, whose localID starts at -1.
	 */
	private long localID;
	private long UGCID;
	private String folioID;
	private int bookmarkPageID;
	private String bookmarkTitle;
	private String chaptername;
	private int chapterID;
	private long bookmarkUserID;
	private String bookmarkPath;
	private String cfiBookMarkPath;
	/**
	 * Kept as the string it was given, and never parsed here.
	 */
	private String dateTime;
	private String mode;
	/**
	 * Starts false, so a new bookmark counts as unsynced until a caller sets this flag.
	 */
	private boolean syncStatus;
	private String fileName;
	/**
	 * A long that defaults to 0, and nothing here checks or converts it.
	 */
	private long currentTime;

	public long getLocalID() {
		return localID;
	}

	public void setLocalID(long localID) {
		this.localID = localID;
	}

	public long getUGCID() {
		return UGCID;
	}

	public void setUGCID(long UGCID) {
		this.UGCID = UGCID;
	}

	public String getFolioID() {
		return folioID;
	}

	public void setFolioID(String folioID) {
		this.folioID = folioID;
	}

	public int getBookmarkPageID() {
		return bookmarkPageID;
	}

	public void setBookmarkPageID(int bookmarkPageID) {
		this.bookmarkPageID = bookmarkPageID;
	}

	public String getBookmarkTitle() {
		return bookmarkTitle;
	}

	public void setBookmarkTitle(String bookmarkTitle) {
		this.bookmarkTitle = bookmarkTitle;
	}

	public String getChaptername() {
		return chaptername;
	}

	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	public long getBookmarkUserID() {
		return bookmarkUserID;
	}

	public void setBookmarkUserID(long bookmarkUserID) {
		this.bookmarkUserID = bookmarkUserID;
	}

	public String getBookmarkPath() {
		return bookmarkPath;
	}

	public void setBookMarkPath(String bookmarkPath) {
		this.bookmarkPath = bookmarkPath;
	}

	public String getCFIBookMarkPath() {
		return cfiBookMarkPath;
	}

	public void setCFIBookMarkPath(String cfiBookMarkPath) {
		this.cfiBookMarkPath = cfiBookMarkPath;
	}

	public String getDateTime() {
		return dateTime;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * A boolean getter named with get rather than is, so code that looks up the flag by name must
	 * use getSyncStatus.
	 */
	public boolean getSyncStatus() {
		return syncStatus;
	}

	public void setSyncStatus(boolean syncStatus) {
		this.syncStatus = syncStatus;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public long getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}
}
