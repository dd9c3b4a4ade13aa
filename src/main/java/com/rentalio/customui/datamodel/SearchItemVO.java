/*
 * Plain holder of one search hit, with no logic. It keeps the page as two strings, the matched
 * text, the chapter and table-of-contents titles, and separate chapter id and title fields for
 * EPUB books. pagePosition can be set but has no getter here.
 */
package com.rentalio.customui.datamodel;

/**
 * One hit of an in-book search: the page it is on, the text around it and its chapter.
 */
public class SearchItemVO {
	/**
	 * The page number and the display number are separate string fields, and nothing here converts
	 * or compares them.
	 */
	private String _pageNumber;
	private String _displayNumber;
	private String _pageTextData;
	private String chapterName;
	/**
	 * Defaults to 0 until set, so a hit that is never numbered reads as 0.
	 */
	private int searchIndex;
	private int pagePosition;
	private String tocTitle;
	private String chapterIdEpub;
	/**
	 * Kept apart from chapterName, so the two titles can be filled independently.
	 */
	private String chapterTitleEpub;

	public String get_pageNumber() {
		return _pageNumber;
	}

	public void set_pageNumber(String _pageNumber) {
		this._pageNumber = _pageNumber;
	}

	public String get_displayNumber() {
		return _displayNumber;
	}

	public void set_displayNumber(String _displayNumber) {
		this._displayNumber = _displayNumber;
	}

	public String get_pageTextData() {
		return _pageTextData;
	}

	public void set_pageTextData(String _pageTextData) {
		this._pageTextData = _pageTextData;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public int getSearchIndex() {
		return searchIndex;
	}

	public void setSearchIndex(int searchIndex) {
		this.searchIndex = searchIndex;
	}

	/**
	 * Write-only in this class, since nothing here returns the stored value.
	 */
	public void setPagePosition(int pagePosition) {
		this.pagePosition = pagePosition;
	}

	public String getTocTitle() {
		return tocTitle;
	}

	public void setTocTitle(String tocTitle) {
		this.tocTitle = tocTitle;
	}

	public String getChapterIdEpub() {
		return chapterIdEpub;
	}

	public void setChapterIdEpub(String chapterIdEpub) {
		this.chapterIdEpub = chapterIdEpub;
	}

	public String getChapterTitleEpub() {
		return chapterTitleEpub;
	}

	public void setChapterTitleEpub(String chapterTitleEpub) {
		this.chapterTitleEpub = chapterTitleEpub;
	}
}
