/*
 * Adds to the user's per-page marks from UserPageVO the page's identity, chapter, bookmark paths
 * and the collections a fixed-page view draws, and serves them through IPage. Every collection
 * starts empty except the annotation list, which stays null until set. Setters replace the list
 * objects themselves, so a caller holding an old list sees its own edits but not a later
 * replacement. The text-annotation delete button is not held here but looked up in the SDKManager
 * singleton by the folio ID inherited from UserPageVO.
 */
package com.rentalio.commons.datamodel;

import android.view.View;

import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.WordRectVO;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;

/**
 * A page of a fixed (PDF) book with what is drawn on it: words, links, highlights, pen marks,
 * protractors and search hits.
 */
public class PDFPage extends UserPageVO implements IPage {
	private int pageID;
	private int chapterID;
	private String chapterName;
	private String bookmarkPath;
	private String cfiBookMarkPath;
	private String openTimeStamp;
	private boolean printable;
	/**
	 * Separate from the linkCollection inherited from UserPageVO; the IPage markup accessors below
	 * read and replace this list, not that one.
	 */
	private ArrayList<LinkVO> markupsList = new ArrayList<>();
	private ArrayList<HighlightVO> highlightColl = new ArrayList<>();
	private ArrayList<PentoolVO> protractorCollection = new ArrayList<>();
	private ArrayList<WordRectVO> wordColl = new ArrayList<>();
	private ArrayList<WordRectVO> searchRects = new ArrayList<>();
	private ArrayList<ScalableEditText> annotationListByFolio;

	@Override
	public int getPageID() {
		return pageID;
	}

	@Override
	public void setPageID(int pageID) {
		this.pageID = pageID;
	}

	@Override
	public int getChapterID() {
		return chapterID;
	}

	@Override
	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	@Override
	public String getChapterName() {
		return chapterName;
	}

	@Override
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	/** A fixed book names its chapters once: the title is the chapter name. */
	@Override
	public String getChaptertittle() {
		return chapterName;
	}

	@Override
	public String getBookmarkPath() {
		return bookmarkPath;
	}

	@Override
	public void setBookmarkPath(String path) {
		this.bookmarkPath = path;
	}

	@Override
	public String getCFIBookMarkPath() {
		return cfiBookMarkPath;
	}

	@Override
	public void setCFIBookMarkPath(String path) {
		this.cfiBookMarkPath = path;
	}

	@Override
	public ArrayList<LinkVO> getMarkupsList() {
		return markupsList;
	}

	@Override
	public void setMarkupsList(ArrayList<LinkVO> markupsList) {
		this.markupsList = markupsList;
	}

	@Override
	public String getOpenTimeStamp() {
		return openTimeStamp;
	}

	@Override
	public void setOpenTimeStamp(String openTimeStamp) {
		this.openTimeStamp = openTimeStamp;
	}

	/**
	 * False until setPrintable is called.
	 */
	public boolean getPrintable() {
		return printable;
	}

	public void setPrintable(boolean printable) {
		this.printable = printable;
	}

	public ArrayList<HighlightVO> getHighlightColl() {
		return highlightColl;
	}

	public void setHighlightColl(ArrayList<HighlightVO> highlightColl) {
		this.highlightColl = highlightColl;
	}

	public ArrayList<PentoolVO> getProtractorCollection() {
		return protractorCollection;
	}

	public void setProtractorCollection(ArrayList<PentoolVO> protractorCollection) {
		this.protractorCollection = protractorCollection;
	}

	public ArrayList<WordRectVO> getWordColl() {
		return wordColl;
	}

	public void setWordColl(ArrayList<WordRectVO> wordColl) {
		this.wordColl = wordColl;
	}

	public ArrayList<WordRectVO> getSearchRects() {
		return searchRects;
	}

	/**
	 * Replaces the list rather than copying into it, so passing null leaves getSearchRects
	 * returning null.
	 */
	public void setSearchHighlightRects(ArrayList<WordRectVO> searchRects) {
		this.searchRects = searchRects;
	}

	public void cleareSearchHighlightsRects() {
		// Empties the current list in place, so a caller still holding it from getSearchRects sees
		// it empty; a null list is left as it is.
		if (searchRects != null) {
			searchRects.clear();
		}
	}

	/** The delete button of this page's text annotations, as registered with the SDKManager. */
	public View getTextAnnotationDeleteButton() {
		// The key is getFolioID(), which stays the empty string from UserPageVO until setFolioID
		// is called.
		return SDKManager.getInstance().getTextAnnotationDeleteButton().get(getFolioID());
	}

	/** The page's text annotations, or null before they are loaded. */
	public ArrayList<ScalableEditText> getAnnotationListByFolio() {
		return annotationListByFolio;
	}

	public void setAnnotationListByFolio(ArrayList<ScalableEditText> annotationListByFolio) {
		this.annotationListByFolio = annotationListByFolio;
	}
}
