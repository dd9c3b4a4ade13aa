/*
 * Keeps reader state in one shared instance, created on the first getInstance call, so different
 * screens read and write the same chapters, spreads, current note, margins, titles, search terms
 * and scale values. Most members are plain getters and setters that store references as given, so
 * a list passed to setChapters or setSpreads stays shared with the caller. Nothing resets the
 * instance, so values stay until they are overwritten. The loading state is kept in one flag, and
 * isLoading returns its opposite.
 */
package com.rentalio.epubreader.state;

import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.epubreader.fixedepubreader.Interfaces.HighlightActionListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.NoteEventListener;
import com.rentalio.epubreader.model.ChapterPair;
import com.rentalio.epubreader.datamodel.PageInfo;

import java.util.ArrayList;

public class NoteDragState {

	/**
	 * Set once and never cleared, so the state it holds lasts as long as the class is loaded.
	 */
	private static NoteDragState instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static NoteDragState getInstance() {
		if (instance == null) {
			instance = new NoteDragState();
		}
		return instance;
	}


	/**
	 * Does nothing while highlightListener is unset, and no method here assigns it.
	 */
	public void showNotice(boolean isFixed, String s) {
		// Passes both arguments unchanged to onHighlightAction.
		if (highlightListener != null) {
			highlightListener.onHighlightAction(isFixed, s);
		}
	}

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show here.
	 */
	public void setChapters(ArrayList<PageInfo> chapters) {
		this.chapters = chapters;
	}


	public ArrayList<PageInfo> getChapters() {
		return chapters;
	}

	public float getLeftMargin() {
		return leftMargin;
	}

	public float getTopMargin() {
		return topMargin;
	}

	public float getBottomMargin() {
		return bottomMargin;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelectionActive() {
		return selectionActive;
	}

	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * The same list reference that setChapters was given; null until then.
	 */
	private ArrayList<PageInfo> chapters;
	private HighlightActionListener highlightListener;
	private NoteHighlightButton pageView;
	private String title;
	private String subtitle;
	private ChapterPair currentChapter;
	private float leftMargin;
	private float topMargin;
	private float bottomMargin;
	private boolean selectionActive;
	/**
	 * Starts false, so a new instance reports isLoading() as true until setLoaded(true).
	 */
	private boolean loaded;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private NoteDragState() {
	}

	public void setCurrentPage(int i) {
	}

	public void setEventSource(NoteEventListener noteEventListener) {
	}


	public void setCurrentChapter(ChapterPair chapterPair) {
		currentChapter = chapterPair;
	}


	public ChapterPair getCurrentChapter() {
		return currentChapter;
	}

	public void setSelectionActive(boolean selectionActive) {
		this.selectionActive = selectionActive;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setBottomMargin(float bottomMargin) {
		this.bottomMargin = bottomMargin;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public NoteHighlightButton getPageView() {
		return pageView;
	}

	public void setLeftMargin(float leftMargin) {
		this.leftMargin = leftMargin;
	}

	public void setTopMargin(float topMargin) {
		this.topMargin = topMargin;
	}

	public void setBookmarks(ArrayList<PageInfo> bookmarks) {
	}

	public void setAutoScroll(boolean autoScroll) {
	}

	public void setPagingEnabled(boolean enabled) {
	}

	public void setPageView(NoteHighlightButton pageView) {
		this.pageView = pageView;
	}

	private ChapterPair currentSpread;
	/**
	 * Stored as given, like chapters; null until setSpreads.
	 */
	private ArrayList<ChapterPair> spreads;
	private NoteEventListener readerFragment;
	private NoteHighlightButton currentNote;
	private boolean mobile;
	private boolean searchActive;
	/**
	 * Both search strings start empty rather than null, so readers can compare them without a null
	 * check until null is set explicitly.
	 */
	private String searchQuery = "";
	private String searchText = "";
	/**
	 * The three scale values start at 0 until they are set.
	 */
	private float scale;
	private float scaleX;
	private float scaleY;
	private float topOffset;

	/**
	 * The spread shown in two-page mode.
	 */
	public ChapterPair getCurrentSpread() {
		return currentSpread;
	}

	public void setCurrentSpread(ChapterPair currentSpread) {
		this.currentSpread = currentSpread;
	}

	public ArrayList<ChapterPair> getSpreads() {
		return spreads;
	}

	public void setSpreads(ArrayList<ChapterPair> spreads) {
		this.spreads = spreads;
	}

	/**
	 * The reader that is told of text selected on a page.
	 */
	public NoteEventListener getReaderFragment() {
		return readerFragment;
	}

	public void setReaderFragment(NoteEventListener readerFragment) {
		this.readerFragment = readerFragment;
	}

	public NoteHighlightButton getCurrentNote() {
		return currentNote;
	}

	public void setCurrentNote(NoteHighlightButton currentNote) {
		this.currentNote = currentNote;
	}

	public void setMobile(boolean mobile) {
		this.mobile = mobile;
	}

	/**
	 * True while a page is loading, i.e. until the reader shows its pages.
	 */
	public boolean isLoading() {
		// With loaded false this returns true; after setLoaded(true) it returns false.
		return !loaded;
	}

	public boolean isSearchActive() {
		return searchActive;
	}

	public void setSearchActive(boolean searchActive) {
		this.searchActive = searchActive;
	}

	public String getSearchQuery() {
		return searchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.searchQuery = searchQuery;
	}

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public void setTopOffset(float topOffset) {
		this.topOffset = topOffset;
	}
}
