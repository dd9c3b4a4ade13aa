/*
 * Plain serializable holder for one thumbnail entry, which can be a page or a chapter heading. A
 * spread's pages are held as nested instances in pageColl. Since serialization follows every
 * field, the nested array is written out together with the entry.
 */
package com.rentalio.customui.thumbnails;

/**
 * A page thumbnail, or a chapter's heading among the thumbnails; a spread entry holds the
 * thumbnails of its pages.
 */
public class ThumbnailVO implements java.io.Serializable {
	private int pageID;
	/**
	 * Starts as an empty string, as chapterName does; bookpath and pageColl start as null.
	 */
	private String folioID = "";
	private int chapterID;
	private int chapterNumber;
	private String chapterName = "";
	/**
	 * The getter is isChapter and the setter is setIsChapter.
	 */
	private boolean isChapter;
	/**
	 * Null unless set; the array itself is stored and returned, not a copy.
	 */
	private ThumbnailVO[] pageColl;
	/**
	 * Null until set.
	 */
	private String bookpath;

	public int getPageID() { return pageID; }
	public void setPageID(int pageID) { this.pageID = pageID; }
	public String getFolioID() { return folioID; }
	public void setFolioID(String folioID) { this.folioID = folioID; }
	public int getChapterID() { return chapterID; }
	public void setChapterID(int chapterID) { this.chapterID = chapterID; }
	public int getChapterNumber() { return chapterNumber; }
	public void setChapterNumber(int chapterNumber) { this.chapterNumber = chapterNumber; }
	public String getChapterName() { return chapterName; }
	public void setChapterName(String chapterName) { this.chapterName = chapterName; }
	public boolean isChapter() { return isChapter; }
	public void setIsChapter(boolean isChapter) { this.isChapter = isChapter; }
	public ThumbnailVO[] getPageColl() { return pageColl; }
	public void setPageColl(ThumbnailVO[] pageColl) { this.pageColl = pageColl; }
	public String getBookpath() { return bookpath; }
	public void setBookpath(String bookpath) { this.bookpath = bookpath; }
}
