package com.rentalio.epubreader.state;

import com.rentalio.bookreader.views.annotation.NoteHighlightButton;
import com.rentalio.epubreader.fixedepubreader.Interfaces.HighlightActionListener;
import com.rentalio.epubreader.fixedepubreader.Interfaces.NoteEventListener;
import com.rentalio.epubreader.model.ChapterPair;
import com.rentalio.epubreader.datamodel.PageInfo;

import java.util.ArrayList;

/**
 * Process-wide holder for note and selection state shared between reader components; every field
 * starts at its Java default until a setter runs.
 */
public class NoteDragState {

	private static NoteDragState instance;

	/**
	 * Lazily creates the single instance without synchronization, so the first call is meant to
	 * happen on one thread.
	 */
	public static NoteDragState getInstance() {
		if (instance == null) {
			instance = new NoteDragState();
		}
		return instance;
	}


	/**
	 * Throws NullPointerException if reached, because no method here assigns highlightListener.
	 */
	public void showNotice(boolean isFixed, String s) {
		highlightListener.onHighlightAction(isFixed, s);
	}

	public void setChapters(ArrayList<ChapterPair> chapters) {
		this.chapters = chapters;
	}


	public ArrayList<ChapterPair> getChapters() {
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

	private ArrayList<ChapterPair> chapters;
	private HighlightActionListener highlightListener;
	private NoteHighlightButton pageView;
	private String title;
	private String subtitle;
	private ChapterPair currentChapter;
	private float leftMargin;
	private float topMargin;
	private float bottomMargin;
	private boolean selectionActive;
	private boolean loaded;

	private NoteDragState() {
	}

	/**
	 * Accepts the page index but stores nothing; currentChapter and the other setters are the only
	 * state kept.
	 */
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
}
