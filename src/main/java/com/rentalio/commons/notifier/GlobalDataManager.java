/*
 * Holds, in one process-wide instance, the state the reader's page views share while a book is
 * open, and relays page events to whichever listeners are registered. Pages register through the
 * add and set methods. Mode changes and audio-link toggles walk the soft-referenced page-state
 * listeners and prune the ones the garbage collector has cleared. Refreshes go to a strongly held
 * list that is copied before each walk. Single-slot listeners (highlight, pen, text annotation,
 * protractor, audio pause) are replaced by each setter, and their broadcasts do nothing while the
 * slot is null. Several review flags are read from SDKManager on each call instead of being stored
 * here. destroy drops the page, view and listener references and returns the mode to NAVIGATION,
 * so a reader must register again after it.
 */
package com.rentalio.commons.notifier;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.bookreader.EquationEditor;
import com.rentalio.bookreader.protractor.PentoolListener;
import com.rentalio.bookreader.renderer.RendererPdfium;
import com.rentalio.commons.Constants.Constants;
import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserPageVO;
import com.rentalio.commons.listener.AudioPauseListener;
import com.rentalio.commons.listener.HighlightManagerListener;
import com.rentalio.commons.listener.PenMarkerEventListner;
import com.rentalio.commons.listener.PlayerStateChangedListener;
import com.rentalio.commons.listener.RefreshListener;
import com.rentalio.commons.renderClient.OnPlayerEventsListener;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.UserVO;
import com.rentalio.customui.iconify.IconButton;
import com.rentalio.customui.interfaces.IScrollBarVisibilty;
import com.rentalio.customui.interfaces.TextAnnotationCallback;
import com.rentalio.epubreader.interfaces.IAudioEndListner;
import com.rentalio.service.response.FetchBookLastVisitedFolioResponce;

import java.lang.ref.SoftReference;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * What the reader's pages share while a book is open: the reader's mode, the open book, the pen and
 * scale settings, and the listeners that hear what happens on the pages.
 */
public class GlobalDataManager {

	/** The reader's mode: what a touch on a page does. */
	public enum PlayerState {
		/**
		 * NAVIGATION is the starting mode, the one destroy restores, and the only one
		 * isInDefaultMode treats as default.
		 */
		NAVIGATION, HIGHLIGHT, STICKYNOTE, PEN_ENABLE, PEN_DISABLE, PROTRACTOR, SEARCH, ELASTIC,
		MODE_TEXT_ANNOTATION
	}

	/**
	 * Created lazily by getInstance and never reassigned elsewhere, so its state outlives a closed
	 * book until destroy or reset clears it.
	 */
	private static GlobalDataManager instance;

	/**
	 * Change it through setCurrMode so the page listeners hear about it; a direct assignment
	 * notifies nobody.
	 */
	private PlayerState currMode = PlayerState.NAVIGATION;
	/**
	 * Starts as an empty book rather than null, and reset swaps in a fresh empty one, so
	 * getLocalBookData is non-null unless setLocalBookData is given null.
	 */
	private KitabooFixedBook localBookData = new KitabooFixedBook();
	private UserVO userVO;
	private View view;
	private int pagesContainerWidth;
	private int pagesContainerHeight;
	private RendererPdfium pdfCore;
	/**
	 * Cache of PDF page sizes keyed by page index and filled by getPageSize. It is emptied
	 * whenever the renderer changes and by clearPdfPageData and destroy, because the sizes belong
	 * to one document.
	 */
	private final HashMap<Integer, PointF> pagePdfiumInfos = new HashMap<>();
	private PentoolListener protractorUpdateDeleteListener;
	private EquationEditor.AddEquationEditorCallback equationEditCall;
	private int currentPagePosition;
	private int currentTouchedPagePosition;
	private int pagePos;
	private int tocSelectLinkId;
	private int highlightType = Constants.HIGHLIGHT_RECT;
	/**
	 * Hex colour with no leading '#'.
	 */
	private String penColor = "ff0000";
	private int penSize = 4;
	private int mediumPenSize = 8;
	private boolean penDeleteMode;
	private float scale = 1f;
	private float scalex = 1f;
	private float scaley = 1f;
	private float sourceScale = 1f;
	private String currentAScolor = "";
	private String currentASMenucolor = "";
	/**
	 * The word being read aloud, as its long key and its box on the page; null when nothing is
	 * being read.
	 */
	private Pair<Long, RectF> currAudioSyncRect;
	/**
	 * Replaced wholesale by sentenceCurrAudioSyncRect, so it can become null if that is given
	 * null; the read-aloud methods below check for this.
	 */
	private ArrayList<Pair<Long, RectF>> sentenceAsRectList = new ArrayList<>();
	private boolean autoPlay;
	private boolean elasticSearchActive;
	private boolean startOrientation;
	private boolean secondwebview;
	private boolean zoomInProgress;
	private boolean zoomRequired;
	private boolean mProtractorAreaAvailable;
	private boolean highlightItemClicked;
	private boolean correctAnswer = true;
	private boolean doneClicked;
	private boolean flingEnabled = true;
	private boolean orientationChanged;
	private boolean pagesLoading;
	private boolean anyLinkClicked;
	private boolean clickedFromTOCItem;
	private boolean nextCountRequired;
	private String lastVisitedFolioID;
	/**
	 * One java.net CookieManager for the manager's lifetime; destroy does not replace or clear it.
	 */
	private final CookieManager cookieManager = new CookieManager();
	private final ArrayList<PentoolVO> selectedPenPathVos = new ArrayList<>();
	private final ArrayList<UserPageVO> assessmentPenMarks = new ArrayList<>();
	/**
	 * Per-assessment lists created on demand by getNewlyAddedPenMarkersList; destroy leaves this
	 * map untouched.
	 */
	private final HashMap<Integer, ArrayList<PentoolVO>> newlyAddedPenMarkers = new HashMap<>();
	private final ArrayList<PentoolVO> teacherReviewNewlyAddedPentoolVos = new ArrayList<>();
	private final HashMap<String, String> userReviewFolioId = new HashMap<>();
	private final HashMap<Integer, Bitmap> bitmapList = new HashMap<>();
	private final HashMap<Long, Integer> linkMargin = new HashMap<>();
	private final HashMap<Integer, Boolean> pageStatus = new HashMap<>();
	private final ArrayList<WebView> webViews = new ArrayList<>();
	private final ArrayList<View> pageHolder = new ArrayList<>();

	private HighlightManagerListener highlightManagerListener;
	private PenMarkerEventListner penMarkerEventListner;
	private TextAnnotationCallback textAnnotationListener;
	/**
	 * Held strongly and kept free of duplicates by addRefreshListeners; a page stays reachable
	 * until it removes itself or destroy runs.
	 */
	private final ArrayList<RefreshListener> refreshListeners = new ArrayList<>();
	/**
	 * Held through soft references so a page the system frees is not kept alive by this singleton.
	 * Cleared entries are removed whenever the list is walked.
	 */
	private final ArrayList<SoftReference<PlayerStateChangedListener>> pageStateChangedListeners = new ArrayList<>();
	private final ArrayList<IScrollBarVisibilty> scrollBarVisibility = new ArrayList<>();
	private final ArrayList<IAudioEndListner> mAudioEndListner = new ArrayList<>();

	/**
	 * synchronized so threads that call this at the same moment get the same instance; the other
	 * methods take no lock.
	 */
	public static synchronized GlobalDataManager getInstance() {
		if (instance == null) {
			instance = new GlobalDataManager();
		}
		return instance;
	}

	// The reader's mode

	public PlayerState getCurrMode() {
		return currMode;
	}

	/** Changes the mode and tells every page that follows it. */
	public void setCurrMode(PlayerState currMode) {
		this.currMode = currMode;
		// An explicit Iterator lets cleared soft references be removed during the loop without a
		// ConcurrentModificationException.
		for (Iterator<SoftReference<PlayerStateChangedListener>> iterator = pageStateChangedListeners.iterator(); iterator.hasNext(); ) {
			PlayerStateChangedListener listener = iterator.next().get();
			if (listener == null) {
				iterator.remove();
			} else {
				listener.playerStateChanged();
			}
		}
	}

	/**
	 * Only NAVIGATION counts; pen delete mode is a separate flag that currMode does not reflect.
	 */
	public boolean isInDefaultMode() {
		return currMode == PlayerState.NAVIGATION;
	}

	public boolean isInPenDeleteMode() {
		return penDeleteMode;
	}

	public void setPenDeleteMode(boolean penDeleteMode) {
		this.penDeleteMode = penDeleteMode;
	}

	public void addPageStateChangedListener(SoftReference<PlayerStateChangedListener> listener) {
		pageStateChangedListeners.add(listener);
	}

	public void removePageStateChangedListener(PlayerStateChangedListener listener) {
		// Compares the referent by identity and drops cleared entries on the way, so a listener
		// added twice loses both entries.
		for (Iterator<SoftReference<PlayerStateChangedListener>> iterator = pageStateChangedListeners.iterator(); iterator.hasNext(); ) {
			PlayerStateChangedListener held = iterator.next().get();
			if (held == null || held == listener) {
				iterator.remove();
			}
		}
	}

	// The open book and the reader's review state (held by the SDKManager)

	public KitabooFixedBook getLocalBookData() {
		return localBookData;
	}

	public void setLocalBookData(KitabooFixedBook localBookData) {
		this.localBookData = localBookData;
	}

	/** The book's page layout, as the book mode the reader was started with names it (DEFAULT when none). */
	public EBookType getBookType() {
		// Matches SDKManager's book mode case-insensitively against the constant names, so
		// "default" or "Default" gives DEFAULT. A null or unknown mode matches nothing and also
		// falls through to DEFAULT.
		for (EBookType type : EBookType.values()) {
			if (type.name().equalsIgnoreCase(SDKManager.getInstance().getBookMode())) {
				return type;
			}
		}
		return EBookType.DEFAULT;
	}

	/**
	 * Asked of SDKManager on every call, so it always reflects SDKManager's current value.
	 */
	public boolean isReviewMode() {
		return SDKManager.getInstance().isReviewMode();
	}

	public boolean isNewTeacherReviewModeOn() {
		return SDKManager.getInstance().isNewTeacherReviewModeOn();
	}

	public boolean isClassAssociated() {
		return SDKManager.getInstance().isClassAssociated();
	}

	public void setAnyPopupVisible(boolean anyPopupVisible) {
		SDKManager.getInstance().setAnyPopVisible(anyPopupVisible);
	}

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public String getLastVisitedFolioID() {
		return lastVisitedFolioID;
	}

	// Pages and their views

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

	public int getPagesContainerWidth() {
		return pagesContainerWidth;
	}

	public void setPagesContainerWidth(int pagesContainerWidth) {
		this.pagesContainerWidth = pagesContainerWidth;
	}

	public int getPagesContainerHeight() {
		return pagesContainerHeight;
	}

	public void setPagesContainerHeight(int pagesContainerHeight) {
		this.pagesContainerHeight = pagesContainerHeight;
	}

	/** The renderer of the open PDF book; its page sizes are kept once read. */
	public void setPDFCore(RendererPdfium pdfCore) {
		this.pdfCore = pdfCore;
		// The cached sizes were read from the previous renderer's document, so they must not
		// survive the swap.
		pagePdfiumInfos.clear();
	}

	public HashMap<Integer, PointF> getPagePdfuimInfos() {
		return pagePdfiumInfos;
	}

	/** The size of the PDF page at the index, in the document's units. */
	public PointF getPageSize(int pageIndex) {
		// The renderer is asked only on the first request for an index; for example, two
		// getPageSize(3) calls read from pdfCore once. pdfCore must be set before an uncached
		// index is requested, and destroy sets it back to null. The cached PointF itself is
		// returned, so changing it changes the cache.
		PointF size = pagePdfiumInfos.get(pageIndex);
		if (size == null) {
			size = pdfCore.getPageSize(pageIndex);
			pagePdfiumInfos.put(pageIndex, size);
		}
		return size;
	}

	public int getCurrentPagePosition() {
		return currentPagePosition;
	}

	public void setCurrentPagePosition(int currentPagePosition) {
		this.currentPagePosition = currentPagePosition;
	}

	public int getCurrentTouchedPagePosition() {
		return currentTouchedPagePosition;
	}

	public void setCurrentTouchedPagePosition(int currentTouchedPagePosition) {
		this.currentTouchedPagePosition = currentTouchedPagePosition;
	}

	public void setPagePos(int pagePos) {
		this.pagePos = pagePos;
	}

	public void setPageStatus(int pageIndex, boolean loaded) {
		// Per-page loaded flag, cleared together with the other PDF page data.
		pageStatus.put(pageIndex, loaded);
	}

	public void setPagesLoading(boolean pagesLoading) {
		this.pagesLoading = pagesLoading;
	}

	public HashMap<Integer, Bitmap> getBitmapList() {
		// Returns the live map, not a copy; what callers put here is what clearPdfPageData and
		// destroy later empty.
		return bitmapList;
	}

	public ArrayList<WebView> getWebViews() {
		return webViews;
	}

	public ArrayList<View> getPageHolder() {
		return pageHolder;
	}

	public HashMap<Long, Integer> getLinkMargin() {
		return linkMargin;
	}

	public CookieManager getCookieManager() {
		return cookieManager;
	}

	public int getTocSelectLinkId() {
		return tocSelectLinkId;
	}

	public void setTocSelectLinkId(int tocSelectLinkId) {
		this.tocSelectLinkId = tocSelectLinkId;
	}

	public void setAnyLinkClicked(boolean anyLinkClicked) {
		this.anyLinkClicked = anyLinkClicked;
	}

	public void setClickedFromTOCItem(boolean clickedFromTOCItem) {
		this.clickedFromTOCItem = clickedFromTOCItem;
	}

	public void setNextCountRequired(boolean nextCountRequired) {
		this.nextCountRequired = nextCountRequired;
	}

	public void setOrientationChanged(boolean orientationChanged) {
		this.orientationChanged = orientationChanged;
	}

	public void setOrientationchanged(boolean orientationChanged) {
		// Forwards to setOrientationChanged, so both spellings set the same flag.
		setOrientationChanged(orientationChanged);
	}

	public boolean isStartOrientation() {
		return startOrientation;
	}

	public void setStartOrientation(boolean startOrientation) {
		this.startOrientation = startOrientation;
	}

	public boolean isSecondwebview() {
		return secondwebview;
	}

	public void setSecondwebview(boolean secondwebview) {
		this.secondwebview = secondwebview;
	}

	public boolean isFlingEnabled() {
		return flingEnabled;
	}

	public void setFlingEnabled(boolean flingEnabled) {
		this.flingEnabled = flingEnabled;
	}

	// Zoom and scale

	public float getScale() {
		return scale;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	public float getScalex() {
		return scalex;
	}

	public void setScalex(float scalex) {
		this.scalex = scalex;
	}

	public float getScaley() {
		return scaley;
	}

	public void setScaley(float scaley) {
		this.scaley = scaley;
	}

	/** The scale the page's drawings were stored at. */
	public float getSourceScale() {
		return sourceScale;
	}

	public void setSourceScale(float sourceScale) {
		this.sourceScale = sourceScale;
	}

	public boolean isZoomInProgress() {
		return zoomInProgress;
	}

	public void setZoomInProgress(boolean zoomInProgress) {
		this.zoomInProgress = zoomInProgress;
	}

	public void setZoomRequired(boolean zoomRequired) {
		this.zoomRequired = zoomRequired;
	}

	// Highlights, notes and links

	public int getHighlightType() {
		return highlightType;
	}

	public boolean isHighlightItemClicked() {
		return highlightItemClicked;
	}

	public void setHighlightItemClicked(boolean highlightItemClicked) {
		this.highlightItemClicked = highlightItemClicked;
	}

	/** Pages load their links only when the reader asks for them; it always does. */
	public boolean isLinkDataNeeded() {
		return true;
	}

	public boolean isCorrectAnswer() {
		return correctAnswer;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public void setDoneClicked(boolean doneClicked) {
		this.doneClicked = doneClicked;
	}

	public boolean isElasticSearchActive() {
		return elasticSearchActive;
	}

	public void setElasticSearchActive(boolean elasticSearchActive) {
		this.elasticSearchActive = elasticSearchActive;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public HashMap<String, String> getUserReviewFolioId() {
		return userReviewFolioId;
	}

	public void setHighlightmanagerListener(HighlightManagerListener highlightManagerListener) {
		this.highlightManagerListener = highlightManagerListener;
	}

	public void broadcastHighlightDrawListner(HighlightVO highlight) {
		// This broadcast and the ones below forward to the single registered highlight listener
		// and do nothing when none is set. Events raised before the reader fragment registers, or
		// after destroy, are lost.
		if (highlightManagerListener != null) {
			highlightManagerListener.highlightDrawCompleted(highlight);
		}
	}

	public void broadcastHighlighttaped(HighlightVO highlight) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onHighlightTaped(highlight);
		}
	}

	public void broadcastNotetaped(HighlightVO note) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onNoteTaped(note);
		}
	}

	public void broadcastOnNoteDragListener(HighlightVO note) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onNoteDragged(note);
		}
	}

	public void broadcastLongpressNotetaped(View note) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onStickynoteLongpress(note);
		}
	}

	public void broadcastPagetextselectedListner(Rect textRect, String selectedText) {
		if (highlightManagerListener != null) {
			highlightManagerListener.onPagetextSelected(textRect, selectedText);
		}
	}

	public void closeStickyNoteOverLay(float x, float y) {
		if (highlightManagerListener != null) {
			highlightManagerListener.closeStickyNoteOverLay(x, y);
		}
	}

	public void closeDictionary() {
		if (highlightManagerListener != null) {
			highlightManagerListener.closeDictionary();
		}
	}

	/** Redraws every page that hears refreshes. */
	public void refreshHighLightOnPage() {
		// Iterates over a copy so a page can add or remove refresh listeners from inside refresh
		// without breaking the loop.
		for (RefreshListener listener : new ArrayList<>(refreshListeners)) {
			listener.refresh();
		}
	}

	public void addRefreshListeners(RefreshListener listener) {
		// contains compares with equals, so registering the same page twice keeps one entry and
		// that page is refreshed once.
		if (!refreshListeners.contains(listener)) {
			refreshListeners.add(listener);
		}
	}

	public void removeRefreshListeners(RefreshListener listener) {
		refreshListeners.remove(listener);
	}

	public void addTextAnnotationListener(TextAnnotationCallback listener) {
		// Replaces any earlier listener; only the last one set receives touch events.
		this.textAnnotationListener = listener;
	}

	public void callAnnotationTouchEvent(MotionEvent event) {
		if (textAnnotationListener != null) {
			textAnnotationListener.touchEventCalled(event);
		}
	}

	public void addScrollBarListeners(IScrollBarVisibilty listener) {
		if (!scrollBarVisibility.contains(listener)) {
			scrollBarVisibility.add(listener);
		}
	}

	public ArrayList<IScrollBarVisibilty> getScrollBarVisibility() {
		// The live list; callers iterate it themselves, and destroy empties it.
		return scrollBarVisibility;
	}

	// Read aloud

	public String getCurrentAScolor() {
		return currentAScolor;
	}

	public void setCurrentAScolor(String currentAScolor) {
		this.currentAScolor = currentAScolor;
	}

	public String getCurrentASMenucolor() {
		return currentASMenucolor;
	}

	public void setCurrentASMenucolor(String currentASMenucolor) {
		this.currentASMenucolor = currentASMenucolor;
	}

	public Pair<Long, RectF> getCurrAudioSyncRect() {
		return currAudioSyncRect;
	}

	public void setCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
		this.currAudioSyncRect = currAudioSyncRect;
	}

	public ArrayList<Pair<Long, RectF>> getSentenceAsRectList() {
		return sentenceAsRectList;
	}

	/** The boxes of the sentence being read aloud; the pages draw them. */
	public void sentenceCurrAudioSyncRect(ArrayList<Pair<Long, RectF>> sentenceRects) {
		// Keeps the caller's list object itself, so a later clearAudioSyncData empties that same
		// list.
		sentenceAsRectList = sentenceRects;
		refreshHighLightOnPage();
	}

	/** Marks the first word of the sentence being read aloud. */
	public void highlightFirstAudioText() {
		// Index 0 is taken only when a sentence is present; otherwise the previous word stays
		// marked, and the pages are redrawn anyway.
		if (sentenceAsRectList != null && !sentenceAsRectList.isEmpty()) {
			currAudioSyncRect = sentenceAsRectList.get(0);
		}
		refreshHighLightOnPage();
	}

	/** Forgets what is read aloud, so the pages draw no read-aloud marks. */
	public void clearAudioSyncData() {
		// The word is nulled and the list emptied before the redraw, so the refresh draws no
		// read-aloud marks.
		currAudioSyncRect = null;
		if (sentenceAsRectList != null) {
			sentenceAsRectList.clear();
		}
		refreshHighLightOnPage();
	}

	/** Read-aloud is closed: its marks go from the pages. */
	public void closeAudioSync() {
		clearAudioSyncData();
	}

	/** Plays the audio-sync link the reader goes on with (SDKManager's TOC link id) on its page. */
	public void playNextAudio(boolean autoPlay) {
		// The flag is stored even when no link is found. The match uses SDKManager's TOC link id,
		// not this class's tocSelectLinkId. The first link with that id whose view exists is
		// clicked, and links with no view are skipped.
		this.autoPlay = autoPlay;
		ArrayList<LinkVO> links = SDKManager.getInstance().getCurrentPageAudioSyncList();
		if (links == null) {
			return;
		}
		for (LinkVO link : links) {
			if (link.getLinkID() == SDKManager.getInstance().getTocSelectLinkId() && link.getLinkView() != null) {
				link.getLinkView().performClick();
				return;
			}
		}
	}

	public void addAudioSyncListeners(IAudioEndListner listener) {
		if (!mAudioEndListner.contains(listener)) {
			mAudioEndListner.add(listener);
		}
	}

	public ArrayList<IAudioEndListner> getmAudioEndListner() {
		return mAudioEndListner;
	}

	public ArrayList<OnPlayerEventsListener> getEventListeners() {
		// The live list filled by addEventListener and emptied by destroy.
		return eventListeners;
	}

	/** Forgets the pages of the PDF book that was open. */
	public void clearPdfPageData() {
		// pdfCore is kept, so the next getPageSize reads sizes afresh from it.
		pagePdfiumInfos.clear();
		bitmapList.clear();
		pageStatus.clear();
		linkMargin.clear();
	}

	// Pen

	public String getPenColor() {
		return penColor;
	}

	public void setPenColor(String penColor) {
		this.penColor = penColor;
	}

	public int getPenSize() {
		return penSize;
	}

	public void setPenSize(int penSize) {
		this.penSize = penSize;
	}

	public int getMediumPenSize() {
		return mediumPenSize;
	}

	public ArrayList<PentoolVO> getSelectedPenPathVos() {
		return selectedPenPathVos;
	}

	public void setSelectedPenPathVos(ArrayList<PentoolVO> penPathVos) {
		// Copies the elements into the held list instead of keeping the caller's list; null leaves
		// the list empty.
		selectedPenPathVos.clear();
		if (penPathVos != null) {
			selectedPenPathVos.addAll(penPathVos);
		}
	}

	public void setPenMarkerEventListner(PenMarkerEventListner penMarkerEventListner) {
		this.penMarkerEventListner = penMarkerEventListner;
	}

	public void broadcastPenDrawListner(PentoolVO pentool) {
		// Like the highlight broadcasts, this does nothing while no pen listener is registered.
		if (penMarkerEventListner != null) {
			penMarkerEventListner.onPenDrawCompleted(pentool);
		}
	}

	public void broadcastPenSelectedListner(PentoolVO pentool) {
		if (penMarkerEventListner != null) {
			penMarkerEventListner.onPenSelectedForDeletion(pentool);
		}
	}

	public void setProtractorUpdateDeleteListener(PentoolListener listener) {
		this.protractorUpdateDeleteListener = listener;
	}

	public void updateProtractor(PentoolVO protractor) {
		// Forwarded to the pentool listener; with none set, the change is dropped.
		if (protractorUpdateDeleteListener != null) {
			protractorUpdateDeleteListener.onPentoolUpdated(protractor);
		}
	}

	public void deleteProtractor(PentoolVO protractor) {
		if (protractorUpdateDeleteListener != null) {
			protractorUpdateDeleteListener.onPentoolDeleted(protractor);
		}
	}

	private IconButton eqEditorButton;

	private final ArrayList<OnPlayerEventsListener> eventListeners = new ArrayList<>();

	/** The reader screen that hears the reader's events. */
	public void addEventListener(OnPlayerEventsListener listener) {
		// Deduplicated with equals, so a host registered twice hears each event once.
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	/** The toolbar button that opens the equation editor. */
	public void setEqEditorButton(IconButton eqEditorButton) {
		this.eqEditorButton = eqEditorButton;
	}

	/** Shows (true) or takes off (false) the audio links of every page. */
	public void addViews(boolean add) {
		// Same walk as setCurrMode: cleared soft references are dropped, and each live page gets
		// AddViews for true or RemoveMarkupsFromPage for false.
		for (Iterator<SoftReference<PlayerStateChangedListener>> iterator = pageStateChangedListeners.iterator(); iterator.hasNext(); ) {
			PlayerStateChangedListener listener = iterator.next().get();
			if (listener == null) {
				iterator.remove();
			} else if (add) {
				listener.AddViews();
			} else {
				listener.RemoveMarkupsFromPage();
			}
		}
	}

	public void setEquationEditCall(EquationEditor.AddEquationEditorCallback equationEditCall) {
		this.equationEditCall = equationEditCall;
	}

	public boolean ismProtractorAreaAvailable() {
		return mProtractorAreaAvailable;
	}

	public void setmProtractorAreaAvailable(boolean mProtractorAreaAvailable) {
		this.mProtractorAreaAvailable = mProtractorAreaAvailable;
	}

	// Teacher review

	public ArrayList<UserPageVO> getAssessmentPenMarks() {
		return assessmentPenMarks;
	}

	/** The user's marks on the folio under review, or null. */
	public UserPageVO getAssessment(String folioId) {
		// Linear scan that returns the first page whose folio id equals the argument. Pages with a
		// null folio id are skipped, and a null folioId matches none of the rest.
		for (UserPageVO page : assessmentPenMarks) {
			if (page.getFolioID() != null && page.getFolioID().equals(folioId)) {
				return page;
			}
		}
		return null;
	}

	/** The pen marks added in the given assessment since it was opened (never null). */
	public ArrayList<PentoolVO> getNewlyAddedPenMarkersList(int assessmentId) {
		// Creates and stores an empty list on the first request, so what the caller adds is kept
		// under that id; for example, two calls with 7 return the same list.
		ArrayList<PentoolVO> list = newlyAddedPenMarkers.get(assessmentId);
		if (list == null) {
			list = new ArrayList<>();
			newlyAddedPenMarkers.put(assessmentId, list);
		}
		return list;
	}

	public ArrayList<PentoolVO> getTeacherReviewNewlyAddedPentoolVos() {
		return teacherReviewNewlyAddedPentoolVos;
	}

	/** Lets the given manager's pages and listeners go, and forgets the book it held. */
	public void reset(GlobalDataManager dataManager) {
		// Acts on the manager passed in, not necessarily this one: destroy runs first, then a
		// fresh empty book is set so getLocalBookData stays non-null.
		dataManager.destroy();
		dataManager.localBookData = new KitabooFixedBook();
	}

	/** Lets go of the pages, their listeners and the book, when the reader closes. */
	public void destroy() {
		// Only references and page caches are dropped. Assessment marks, review folio ids, newly
		// added pen markers, search state, the book and the pen and scale settings keep their
		// values.
		highlightManagerListener = null;
		penMarkerEventListner = null;
		textAnnotationListener = null;
		protractorUpdateDeleteListener = null;
		equationEditCall = null;
		eqEditorButton = null;
		audioPauseListener = null;
		pdfCore = null;
		pagePdfiumInfos.clear();
		refreshListeners.clear();
		pageStateChangedListeners.clear();
		scrollBarVisibility.clear();
		mAudioEndListner.clear();
		eventListeners.clear();
		selectedPenPathVos.clear();
		bitmapList.clear();
		linkMargin.clear();
		pageStatus.clear();
		webViews.clear();
		pageHolder.clear();
		view = null;
		// Assigned directly after the page listeners are cleared, so no page is told of this
		// change.
		currMode = PlayerState.NAVIGATION;
	}

	// The EPUB readers' part: the text searched last and where its result lies, the page the user
	// last read, and who pauses read-aloud audio when the reader scrolls.
	private String searchText = "";
	private String searchInput = "";
	private int currentElasticSearchPositionReflow;
	private FetchBookLastVisitedFolioResponce lastVisitedPageVO;
	private AudioPauseListener audioPauseListener;

	public String getSearchText() {
		return searchText;
	}

	public void setSearchText(String searchText) {
		this.searchText = searchText;
	}

	/** The text of the page a search result was found on. */
	public void setSearchInput(String searchInput) {
		this.searchInput = searchInput;
	}

	public int getCurrentElasticSearchPositionReflow() {
		return currentElasticSearchPositionReflow;
	}

	public void setCurrentElasticSearchPositionReflow(int currentElasticSearchPositionReflow) {
		this.currentElasticSearchPositionReflow = currentElasticSearchPositionReflow;
	}

	public FetchBookLastVisitedFolioResponce getLastVisitedPageVO() {
		return lastVisitedPageVO;
	}

	public void setLastVisitedPageVO(FetchBookLastVisitedFolioResponce lastVisitedPageVO) {
		this.lastVisitedPageVO = lastVisitedPageVO;
	}

	public void setAudioPauseListener(AudioPauseListener audioPauseListener) {
		this.audioPauseListener = audioPauseListener;
	}

	/**
	 * Passes the sync flag through unchanged; with no listener set, nothing is paused.
	 */
	public void pauseAudio(boolean sync) {
		if (audioPauseListener != null) {
			audioPauseListener.pauseAudio(sync);
		}
	}
}
