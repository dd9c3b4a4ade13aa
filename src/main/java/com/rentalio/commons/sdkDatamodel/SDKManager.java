/*
 * Keeps, in one shared object, the state of the open book that the reader screen and the reader
 * engines read and write. getInstance creates the object on first use. destroy swaps in a fresh
 * object that keeps only the package name and the media activity class, so code holding the old
 * reference goes on writing to a discarded object. Most members store and return a value as given,
 * and collection getters hand out the field itself, so callers change the shared collection in
 * place. Two page histories move a cursor counted back from the newest entry. Several setters
 * write through to GlobalDataManager, whose state destroy leaves as it is.
 */
package com.rentalio.commons.sdkDatamodel;

import android.graphics.RectF;
import android.util.Pair;
import android.view.View;
import android.webkit.WebView;

import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.KitabooFixedBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.PDFPage;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.commons.notifier.GlobalDataManager;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.datamodel.HighlightVO;
import com.rentalio.customui.datamodel.PentoolVO;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.bookreaderview.QuickAction;
import com.rentalio.customui.interfaces.IDestroyable;
import com.rentalio.customui.popup.HighlightActionView;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.customui.toc.ThumbListVO;
import com.rentalio.epubreader.datamodel.AudioVO;
import com.rentalio.epubreader.datamodel.BookVO;
import com.rentalio.epubreader.datamodel.TableOfContent;
import com.rentalio.epubreader.reflowableViewPager.ChapterData;
import com.rentalio.customui.views.ScalableEditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The state of the open book that the reader screen and the reader engines share: its settings,
 * where the reader is, search, read aloud, page history and the user's marks per page (folio).
 */
public class SDKManager {
	/** Position in the fixed book's page history, counted back from the newest page; -1 when empty. */
	public static int mCurserPosition = -1;
	/**
	 * The one shared object. getInstance creates it and destroy replaces it, so a reference
	 * fetched before destroy still points at the old state; fetch it again after a book closes.
	 */
	private static SDKManager instance;

	// Reading state of the open book
	private String bookMode = "";
	/**
	 * Starts empty rather than null, so a call such as getCurrentBookISBN().equals(other) works
	 * before any book sets it; bookPath, bookCreator and clientUserType start null instead.
	 */
	private String currentBookISBN = "";
	private String bookPath;
	private String bookCreator;
	private String roleName = "";
	private String clientUserType;
	private boolean reviewMode;
	private boolean newTeacherReviewModeOn;
	private boolean classAssociated;
	private boolean teacherExclusive;
	private boolean encrypt;
	private boolean epubEncryptionMode;
	private String epubEncryptionType = "";
	private boolean tampered;
	private boolean securityEnabled;
	private boolean ismobile;
	private boolean firstLaunch;
	private boolean configchanged;
	private boolean enableJumptobookInLoad;
	private boolean bookLastVisitedSuccess;
	private long averageTimeFromServer;
	private long totalTimeSpend;
	private long numberOfPagesRead;
	private String openTimeStampOfCFID;
	private int currentCFIDCount;
	private int currentBookPageNumber;
	private String currentFolioId;
	private int currentPageIndex;
	private IPage currentPageVO;
	private int pageMode;
	private int pagecollsize;
	private int selectedItemPosition;
	private int pdfPageWidth;
	private int pdfPageHeight;
	private int zoomLevel;
	private int widthToBeReduced;
	private float mXpos;
	private float parentTouchEventX;
	private float parentTouchEventY;
	private boolean pageTouched;
	private boolean fromUserTouch;
	private boolean tapInProgress;
	private boolean anyPopVisible;
	private boolean onTobitemclick;
	private boolean settingPanelClicked;
	private boolean gradleSpinnerClicked;
	private boolean submittedClicked;
	private boolean clearAllClicked;
	private boolean clearAllWaitReq;
	private boolean anyStudentHvPermissionToShareData;

	// Reflowable and fixed epub
	private String baseUrlReflowableEpub = "";
	private String newEPubFixedBaseUrl;
	/**
	 * Starts as "VERTICAL", and getReflowableEpubDirection returns that until a reader calls
	 * setReflowableEpubDirection.
	 */
	private String reflowableEpubDirection = "VERTICAL";
	private String currentReaderMode;
	private String currentFontSize;
	private boolean mIsReaderModeChanged;
	/**
	 * The maps and lists from here to updatedPageHeightVert are created once with the object and
	 * handed out by their getters, so the reader engines fill and clear them in place; only
	 * destroy, by making a new object, gives fresh empty ones.
	 */
	private HashMap<String, String> baseUrlChapter = new HashMap<>();
	private HashMap<String, String> baseUrlMap = new HashMap<>();
	private HashMap<String, String> chapMap = new HashMap<>();
	/**
	 * Filled one pair at a time by setTocChapterTitleMap, keyed by base URL; a second title for
	 * the same base URL replaces the first.
	 */
	private HashMap<String, String> tocChapterTitleMap = new HashMap<>();
	/**
	 * Filled by setLoadedFileMap(path, loadedPath) and read through getLoadedFileMap; putting the
	 * same path twice keeps only the later loaded path.
	 */
	private HashMap<String, String> loadedFileMap = new HashMap<>();
	private ArrayList<BookVO.Manifest> manifestIDsList = new ArrayList<>();
	private HashMap<String, String> manifestIDsMap = new HashMap<>();
	private HashMap<String, ChapterData> parseWebview = new HashMap<>();
	private ArrayList<WebView> webviewList = new ArrayList<>();
	private HashMap<String, WebView> webviewMap = new HashMap<>();
	/**
	 * A LinkedHashMap keeps keys in the order they were first put, so walking the page heights
	 * follows that order, and putting an existing key again updates its height but not its place.
	 */
	private LinkedHashMap<String, Float> updatedPageHeightHoriZontal = new LinkedHashMap<>();
	private LinkedHashMap<String, Float> updatedPageHeightVert = new LinkedHashMap<>();
	private int innerheight;
	private String scrollX;
	private int seekbarTouchMotion;
	private boolean pageScrollFeatureOn;
	private boolean pageInScroll;
	private boolean virtualPageCountEnable;
	private boolean BLevelPageCountEnable;
	private boolean CLevelPageCountEnabled;
	private int currentChapterPageNo;
	private int currentChapterTotalPages;
	private int chapterID;
	private String CFIBookMarkPath;
	private String mBookMarkPath;
	private boolean reflowBookmarkTopMarginRequied;
	private boolean twoPageLineEnabled;
	private boolean stickyNoteDoublePageMoveEnable;
	/**
	 * Null until setActiveLandscapePages is called, unlike the lists created above, so a caller of
	 * getActiveLandscapePages must check for null first.
	 */
	private ArrayList<String> activeLandscapePages;
	/**
	 * Starts empty, but setCurrentActivatedPageList replaces the list object, so a list fetched
	 * earlier through the getter no longer sees what is put in the new one.
	 */
	private ArrayList<PDFPage> currentActivatedPageList = new ArrayList<>();
	/**
	 * These four start null and are only replaced whole by their setters, never filled here.
	 */
	private ArrayList<UserChapterVO> internalResources;
	private ArrayList<String> bookMPOFolioList;
	private ArrayList<LinkVO> bookMpoList;
	private ArrayList<LinkVO> currentPageMpoList;
	private LinkVO mLastClickedLinkVo;

	// Search
	private ArrayList<SearchItemVO> searchData = new ArrayList<>();
	/**
	 * getSearchData and getSearchAllData both return searchData, so the fixed-layout EPUB reader
	 * and the other readers walk one shared list of hits.
	 */
	private HashMap<String, SearchItemVO> searchMap = new HashMap<>();
	private int searchIndexEpub;
	private int searchSequentialIndexEpub;
	private int searchPageWiseIterationPosition;
	/**
	 * Starts at -1 while the other search positions start at 0, so a caller can tell that no hit
	 * on the page is chosen yet.
	 */
	private int currentPositionOfPageSearchData = -1;
	private int mSearchQuerylength;

	// Settings of the reader's tools
	private boolean highlightEnable;
	private boolean highLightMode;
	private boolean bookmarkEnable;
	/**
	 * Both bookmark colours start empty rather than null until the setters give them a value.
	 */
	private String bookmarkIconColor = "";
	private String defaultBookmarkIconColor = "";
	private String textSelectionDefaultColor;
	private boolean protractorEnable;
	private boolean textAnnotationEnable = true; // a page shows its stored text annotations
	private String mathkeyboardenable;
	private String currentTextColorOfTextAnnotation;
	private String currentBackgroundColorOfTextAnnotation;
	private String defaultTextColorOfAnnoation;
	private String defaultBackgroundColorOfTextAnnotation;
	private boolean addRemoveMarkups;
	private QuickAction activeProtractPopup1;
	private QuickAction activeProtractPopup2;
	private boolean bookTitleChecked;
	private boolean authorChecked;
	private boolean publisherChecked;
	private boolean ISBNChecked;
	private boolean categoryChecked;
	private boolean subjectChecked;
	private boolean seriesTitleChecked;
	private boolean bookContentChecked;

	// Read aloud and audio sync
	private boolean readAloudPlaying;
	private boolean readAloudModeReqOnNavigation;
	/**
	 * Null until setReadAloudType is called; nothing here gives it a default type.
	 */
	private KitabooFixedBook.ReadAloudType readAloudType;
	private boolean readFirstElementReq;
	private boolean autoPlay;
	private boolean audioSyncEnable;
	private boolean audioSyncPlaying;
	private boolean audioSyncClicked;
	private boolean audioTextTapped;
	private boolean audioElementState;
	private boolean autoScrollPageForAudioSync;
	private boolean allFileLoadedForAudioSync;
	private boolean mediaOverlay;
	private float lastAudioSpeed;
	/**
	 * The three audio strings start empty, so comparing a new source or word ID against them works
	 * before anything has played.
	 */
	private String lastAudioSrc = "";
	private String lastWordId = "";
	private String wordId = "";
	private String lastElement;
	private String allAudioWord = "";
	private String dummyAudioWord;
	private String currentAudioPlayingFolioID = "";
	private String currentChapterPlaying = "";
	private int audioSyncCount;
	private int audioSyncSrcCount;
	private int pageIndexforAudioSync;
	private int linkSequence;
	private long tocSelectLinkId;
	private ArrayList<String> allaudioSrcList = new ArrayList<>();
	/**
	 * setAudioSyncSrcList replaces this list whole, whereas audioSyncSrcMap,
	 * audioSyncWordInfosList and allaudioSrcList are only handed out for callers to fill.
	 */
	private LinkedList<AudioSyncWordInfo> audioSyncSrcList = new LinkedList<>();
	private HashMap<String, LinkedList<AudioSyncWordInfo>> audioSyncSrcMap = new HashMap<>();
	private ArrayList<AudioSyncWordInfo> audioSyncWordInfosList = new ArrayList<>();
	private ArrayList<LinkVO> currentPageAudioSyncList = new ArrayList<>();

	// Page history
	private boolean historyNavigationRecordRequired = true;
	private boolean pageHistoryRequired;
	private boolean pageThumbPressed;
	private int pagehistoryorientation;
	/**
	 * Fixed-book pages in the order they were visited, newest last; mCurserPosition counts back
	 * from its end, 0 being the newest entry.
	 */
	private ArrayList<Integer> historyStack = new ArrayList<>();
	/**
	 * Fixed-layout EPUB pages in visit order, newest last; historyCount counts back from its end,
	 * as mCurserPosition does for historyStack.
	 */
	private ArrayList<Integer> pageHistory = new ArrayList<>();
	/**
	 * Only updateBackHistory adds to it, and nothing in this class removes entries; destroy is the
	 * only reset.
	 */
	private ArrayList<Integer> backHistory = new ArrayList<>();
	/**
	 * updateHistory leaves it at -1 while pageHistory holds fewer than two pages and at 0
	 * otherwise; each step back adds 1 and each step forward takes 1 off.
	 */
	private int historyCount = -1;
	private int historyPageIndex;
	private int pageHistoryPosition;

	// The user's marks, per folio
	private HashMap<String, ArrayList<HighlightVO>> highlightsByFolio = new HashMap<>();
	private HashMap<String, ArrayList<PentoolVO>> penMarkersByFolio = new HashMap<>();
	private HashMap<String, ArrayList<PentoolVO>> protractorsByFolio = new HashMap<>();
	private HashMap<String, ArrayList<LinkVO>> markupsByFolio = new HashMap<>();
	private HashMap<String, ArrayList<BookMarkVO>> mListOfBookMarkByFolio = new HashMap<>();
	private HashMap<String, ArrayList<ScalableEditText>> annotationVOByFolioID = new HashMap<>();
	/**
	 * One delete button per folio ID; setTextAnnotationDeleteButton for the same folio replaces
	 * the earlier button.
	 */
	private HashMap<String, View> textAnnotationDeleteButton = new HashMap<>();
	private IDestroyable configCallback;
	private String packageName;
	/**
	 * Starts at 1f, no zoom, until setCurrentScale changes it.
	 */
	private float currentScale = 1f;
	private HashMap<String, BookVO.Manifest> mediaOverlayMap = new HashMap<>();
	private TableOfContent reflowableTOC;
	private ArrayList<TableOfContentVO> tocdata = new ArrayList<>();
	private HashMap<String, TableOfContentVO> maptocdata = new HashMap<>();
	private ArrayList<ThumbnailVO> pagecoll;
	private ArrayList<TableOfExternalResourcesVo> externalResourcesCollection;
	private ScalableEditText activatedAnnotationVO;
	/**
	 * annotationList and annotationsByKey are kept in step by setAnnotionInList and
	 * removeAnnotationView. Anything added to the list through getAnnotationList has no key, so
	 * removeAnnotationView cannot take it out.
	 */
	private ArrayList<ScalableEditText> annotationList = new ArrayList<>();
	private HashMap<String, ScalableEditText> annotationsByKey = new HashMap<>();
	private String mediaClassNameWithPackage;

	/**
	 * The lock covers only this lazy creation, so two threads asking at once still get one object;
	 * the getters and setters themselves take no lock.
	 */
	public static synchronized SDKManager getInstance() {
		if (instance == null) {
			instance = new SDKManager();
		}
		return instance;
	}

	// Reading state of the open book

	public String getBookMode() {
		return bookMode;
	}

	public void setBookMode(String bookMode) {
		this.bookMode = bookMode;
	}

	public String getCurrentBookISBN() {
		return currentBookISBN;
	}

	public void setCurrentBookISBN(String currentBookISBN) {
		this.currentBookISBN = currentBookISBN;
	}

	public void setBookPath(String bookPath) {
		this.bookPath = bookPath;
	}

	public void setBookCreator(String bookCreator) {
		this.bookCreator = bookCreator;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setClientUserType(String clientUserType) {
		this.clientUserType = clientUserType;
	}

	public boolean isReviewMode() {
		return reviewMode;
	}

	public void setReviewMode(boolean reviewMode) {
		this.reviewMode = reviewMode;
	}

	public boolean isNewTeacherReviewModeOn() {
		return newTeacherReviewModeOn;
	}

	public void setNewTeacherReviewModeOn(boolean newTeacherReviewModeOn) {
		this.newTeacherReviewModeOn = newTeacherReviewModeOn;
	}

	public boolean isClassAssociated() {
		return classAssociated;
	}

	public void setClassAssociated(boolean classAssociated) {
		this.classAssociated = classAssociated;
	}

	public boolean isTeacherExclusive() {
		return teacherExclusive;
	}

	public void setTeacherExclusive(boolean teacherExclusive) {
		this.teacherExclusive = teacherExclusive;
	}

	public boolean isEncrypt() {
		return encrypt;
	}

	public void setIsEncrypt(boolean encrypt) {
		this.encrypt = encrypt;
	}

	public void setEpubEncryptionMode(boolean epubEncryptionMode) {
		this.epubEncryptionMode = epubEncryptionMode;
	}

	public String getEpubEncryptionType() {
		return epubEncryptionType;
	}

	public void setEpubEncryptionType(String epubEncryptionType) {
		this.epubEncryptionType = epubEncryptionType;
	}

	public boolean isTampered() {
		return tampered;
	}

	public void setTampered(boolean tampered) {
		this.tampered = tampered;
	}

	public void setSecurityEnabled(boolean securityEnabled) {
		this.securityEnabled = securityEnabled;
	}

	public void setIsmobile(boolean ismobile) {
		this.ismobile = ismobile;
	}

	public boolean isFirstLaunch() {
		return firstLaunch;
	}

	public void setFirstLaunch(boolean firstLaunch) {
		this.firstLaunch = firstLaunch;
	}

	public boolean isConfigchanged() {
		return configchanged;
	}

	public void setConfigchanged(boolean configchanged) {
		this.configchanged = configchanged;
	}

	public boolean isEnableJumptobookInLoad() {
		return enableJumptobookInLoad;
	}

	public void setEnableJumptobookInLoad(boolean enableJumptobookInLoad) {
		this.enableJumptobookInLoad = enableJumptobookInLoad;
	}

	public boolean isBookLastVisitedSuccess() {
		return bookLastVisitedSuccess;
	}

	/**
	 * The name drops "Book", but this sets the field that both isBookLastVisitedSuccess and
	 * isIslastvisited return.
	 */
	public void setLastVisitedSuccess(boolean bookLastVisitedSuccess) {
		this.bookLastVisitedSuccess = bookLastVisitedSuccess;
	}

	public long getAverageTimeFromServer() {
		return averageTimeFromServer;
	}

	public void setAverageTimeFromServer(long averageTimeFromServer) {
		this.averageTimeFromServer = averageTimeFromServer;
	}

	public long getTotalTimeSpend() {
		return totalTimeSpend;
	}

	public void setTotalTimeSpend(long totalTimeSpend) {
		this.totalTimeSpend = totalTimeSpend;
	}

	public long getNumberOfPagesRead() {
		return numberOfPagesRead;
	}

	public void setNumberOfPagesRead(long numberOfPagesRead) {
		this.numberOfPagesRead = numberOfPagesRead;
	}

	public void setOpenTimeStampOfCFID(String openTimeStampOfCFID) {
		this.openTimeStampOfCFID = openTimeStampOfCFID;
	}

	public int getCurrentCFIDCount() {
		return currentCFIDCount;
	}

	public void setCurrentCFIDCount(int currentCFIDCount) {
		this.currentCFIDCount = currentCFIDCount;
	}

	public int getCurrentBookPageNumber() {
		return currentBookPageNumber;
	}

	public void setCurrentBookPageNumber(int currentBookPageNumber) {
		this.currentBookPageNumber = currentBookPageNumber;
	}

	public String getCurrentFolioId() {
		return currentFolioId;
	}

	public void setCurrentFolioId(String currentFolioId) {
		this.currentFolioId = currentFolioId;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	/**
	 * Lowercase "c" in the name; it sets the value getCurrentPageIndex returns.
	 */
	public void setcurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public IPage getCurrentPageVO() {
		return currentPageVO;
	}

	/**
	 * getCurrentReflowablePageVO returns this same field, so the fixed and reflowable readers
	 * share one current page.
	 */
	public void setCurrentPageVO(IPage currentPageVO) {
		this.currentPageVO = currentPageVO;
	}

	public int getPageMode() {
		return pageMode;
	}

	public void setPageMode(int pageMode) {
		this.pageMode = pageMode;
	}

	public void setPagecollsize(int pagecollsize) {
		this.pagecollsize = pagecollsize;
	}

	public void setSelectedItemPosition(int selectedItemPosition) {
		this.selectedItemPosition = selectedItemPosition;
	}

	public int getPdfPageWidth() {
		return pdfPageWidth;
	}

	public void setPdfPageWidth(int pdfPageWidth) {
		this.pdfPageWidth = pdfPageWidth;
	}

	public int getPdfPageHeight() {
		return pdfPageHeight;
	}

	public void setPdfPageHeight(int pdfPageHeight) {
		this.pdfPageHeight = pdfPageHeight;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getWidthToBeReduced() {
		return widthToBeReduced;
	}

	public float getmXpos() {
		return mXpos;
	}

	public void setmXpos(float mXpos) {
		this.mXpos = mXpos;
	}

	public void setParentTouchEventX(float parentTouchEventX) {
		this.parentTouchEventX = parentTouchEventX;
	}

	public void setParentTouchEventY(float parentTouchEventY) {
		this.parentTouchEventY = parentTouchEventY;
	}

	public boolean isPageTouched() {
		return pageTouched;
	}

	public void setPageTouched(boolean pageTouched) {
		this.pageTouched = pageTouched;
	}

	public boolean isFromUserTouch() {
		return fromUserTouch;
	}

	public void setFromUserTouch(boolean fromUserTouch) {
		this.fromUserTouch = fromUserTouch;
	}

	public void setTapInProgress(boolean tapInProgress) {
		this.tapInProgress = tapInProgress;
	}

	public boolean isAnyPopVisible() {
		return anyPopVisible;
	}

	public void setAnyPopVisible(boolean anyPopVisible) {
		this.anyPopVisible = anyPopVisible;
	}

	public void setOnTobitemclick(boolean onTobitemclick) {
		this.onTobitemclick = onTobitemclick;
	}

	public void setSetttingPanelClicked(boolean settingPanelClicked) {
		this.settingPanelClicked = settingPanelClicked;
	}

	public void setGradleSpinnerClicked(boolean gradleSpinnerClicked) {
		this.gradleSpinnerClicked = gradleSpinnerClicked;
	}

	public void setSubmittedClicked(boolean submittedClicked) {
		this.submittedClicked = submittedClicked;
	}

	public boolean isClearAllClicked() {
		return clearAllClicked;
	}

	public void setClearAllClicked(boolean clearAllClicked) {
		this.clearAllClicked = clearAllClicked;
	}

	public boolean isClearAllWaitReq() {
		return clearAllWaitReq;
	}

	public void setClearAllWaitReq(boolean clearAllWaitReq) {
		this.clearAllWaitReq = clearAllWaitReq;
	}

	public void setAnyStudentHvPermissionToShareData(boolean anyStudentHvPermissionToShareData) {
		this.anyStudentHvPermissionToShareData = anyStudentHvPermissionToShareData;
	}


	// Reflowable and fixed epub

	public String getBaseUrlReflowableEpub() {
		return baseUrlReflowableEpub;
	}

	public void setBaseUrlReflowableEpub(String baseUrlReflowableEpub) {
		this.baseUrlReflowableEpub = baseUrlReflowableEpub;
	}

	public void setNewEPubFixedBaseUrl(String newEPubFixedBaseUrl) {
		this.newEPubFixedBaseUrl = newEPubFixedBaseUrl;
	}

	public String getReflowableEpubDirection() {
		return reflowableEpubDirection;
	}

	public void setReflowableEpubDirection(String reflowableEpubDirection) {
		this.reflowableEpubDirection = reflowableEpubDirection;
	}

	public void setCurrentReaderMode(String currentReaderMode) {
		this.currentReaderMode = currentReaderMode;
	}

	public void setCurrentFontSize(String currentFontSize) {
		this.currentFontSize = currentFontSize;
	}

	public void setmIsReaderModeChanged(boolean mIsReaderModeChanged) {
		this.mIsReaderModeChanged = mIsReaderModeChanged;
	}

	public HashMap<String, String> getBaseUrlChapter() {
		return baseUrlChapter;
	}

	public HashMap<String, String> getBaseUrlMap() {
		return baseUrlMap;
	}

	public HashMap<String, String> getChapMap() {
		return chapMap;
	}

	public HashMap<String, String> getLoadedFileMap() {
		return loadedFileMap;
	}

	public ArrayList<BookVO.Manifest> getManifestIDsList() {
		return manifestIDsList;
	}

	public HashMap<String, String> getManifestIDsMap() {
		return manifestIDsMap;
	}

	public HashMap<String, ChapterData> getParseWebview() {
		return parseWebview;
	}

	public ArrayList<WebView> getWebviewList() {
		return webviewList;
	}

	public HashMap<String, WebView> getWebviewMap() {
		return webviewMap;
	}

	public LinkedHashMap<String, Float> getUpdatedPageHeightHoriZontal() {
		return updatedPageHeightHoriZontal;
	}

	public LinkedHashMap<String, Float> getUpdatedPageHeightVert() {
		return updatedPageHeightVert;
	}

	public int getInnerheight() {
		return innerheight;
	}

	public void setInnerheight(int innerheight) {
		this.innerheight = innerheight;
	}

	public String getScrollX() {
		return scrollX;
	}

	public void setScrollX(String scrollX) {
		this.scrollX = scrollX;
	}

	public int getSeekbarTouchMotion() {
		return seekbarTouchMotion;
	}

	public void setSeekbarTouchMotion(int seekbarTouchMotion) {
		this.seekbarTouchMotion = seekbarTouchMotion;
	}

	public boolean isPageScrollFeatureOn() {
		return pageScrollFeatureOn;
	}

	public void setPageScrollFeatureOn(boolean pageScrollFeatureOn) {
		this.pageScrollFeatureOn = pageScrollFeatureOn;
	}

	public void setPageInScroll(boolean pageInScroll) {
		this.pageInScroll = pageInScroll;
	}

	public boolean isVirtualPageCountEnable() {
		return virtualPageCountEnable;
	}

	public void setVirtualPageCountEnable(boolean virtualPageCountEnable) {
		this.virtualPageCountEnable = virtualPageCountEnable;
	}

	public boolean isBLevelPageCountEnable() {
		return BLevelPageCountEnable;
	}

	public void setBLevelPageCountEnable(boolean BLevelPageCountEnable) {
		this.BLevelPageCountEnable = BLevelPageCountEnable;
	}

	public boolean isCLevelPageCountEnabled() {
		return CLevelPageCountEnabled;
	}

	public void setCLevelPageCountEnabled(boolean CLevelPageCountEnabled) {
		this.CLevelPageCountEnabled = CLevelPageCountEnabled;
	}

	public int getCurrentChapterPageNo() {
		return currentChapterPageNo;
	}

	/**
	 * Writes currentChapterPageNo, which getCurrentChapterPageNo returns; the getter and setter
	 * names are in a different word order.
	 */
	public void setPageNoCurrentChapter(int currentChapterPageNo) {
		this.currentChapterPageNo = currentChapterPageNo;
	}

	public int getCurrentChapterTotalPages() {
		return currentChapterTotalPages;
	}

	/**
	 * Writes currentChapterTotalPages, which getCurrentChapterTotalPages returns.
	 */
	public void setTotalPagesCurrentChapter(int currentChapterTotalPages) {
		this.currentChapterTotalPages = currentChapterTotalPages;
	}

	public int getChapterID() {
		return chapterID;
	}

	public void setChapterID(int chapterID) {
		this.chapterID = chapterID;
	}

	public String getCFIBookMarkPath() {
		return CFIBookMarkPath;
	}

	public void setCFIBookMarkPath(String CFIBookMarkPath) {
		this.CFIBookMarkPath = CFIBookMarkPath;
	}

	public String getmBookMarkPath() {
		return mBookMarkPath;
	}

	public boolean isReflowBookmarkTopMarginRequied() {
		return reflowBookmarkTopMarginRequied;
	}

	public boolean isTwoPageLineEnabled() {
		return twoPageLineEnabled;
	}

	public void setTwoPageLineEnabled(boolean twoPageLineEnabled) {
		this.twoPageLineEnabled = twoPageLineEnabled;
	}

	public boolean isStickyNoteDoublePageMoveEnable() {
		return stickyNoteDoublePageMoveEnable;
	}

	public void setIsStickyNoteDoublePageMoveEnable(boolean stickyNoteDoublePageMoveEnable) {
		this.stickyNoteDoublePageMoveEnable = stickyNoteDoublePageMoveEnable;
	}

	public ArrayList<String> getActiveLandscapePages() {
		return activeLandscapePages;
	}

	/**
	 * Keeps the caller's list itself, so later changes the caller makes to that list show through
	 * getActiveLandscapePages.
	 */
	public void setActiveLandscapePages(ArrayList<String> activeLandscapePages) {
		this.activeLandscapePages = activeLandscapePages;
	}

	public ArrayList<PDFPage> getCurrentActivatedPageList() {
		return currentActivatedPageList;
	}

	/**
	 * Replaces the list object, so any list the reader got earlier from
	 * getCurrentActivatedPageList is cut off from later updates.
	 */
	public void setCurrentActivatedPageList(ArrayList<PDFPage> currentActivatedPageList) {
		this.currentActivatedPageList = currentActivatedPageList;
	}

	public ArrayList<UserChapterVO> getInternalResources() {
		return internalResources;
	}

	public void setInternalResources(ArrayList<UserChapterVO> internalResources) {
		this.internalResources = internalResources;
	}

	public void setBookMPOFolioList(ArrayList<String> bookMPOFolioList) {
		this.bookMPOFolioList = bookMPOFolioList;
	}

	public void setBookMpoList(ArrayList<LinkVO> bookMpoList) {
		this.bookMpoList = bookMpoList;
	}

	public void setCurrentPageMpoList(ArrayList<LinkVO> currentPageMpoList) {
		this.currentPageMpoList = currentPageMpoList;
	}

	public void setmLastClickedLinkVo(LinkVO mLastClickedLinkVo) {
		this.mLastClickedLinkVo = mLastClickedLinkVo;
	}


	// Search

	public ArrayList<SearchItemVO> getSearchData() {
		return searchData;
	}

	public HashMap<String, SearchItemVO> getSearchMap() {
		return searchMap;
	}

	public int getSearchIndexEpub() {
		return searchIndexEpub;
	}

	public void setSearchIndexEpub(int searchIndexEpub) {
		this.searchIndexEpub = searchIndexEpub;
	}

	public int getSearchSequentialIndexEpub() {
		return searchSequentialIndexEpub;
	}

	public void setSearchSequentialIndexEpub(int searchSequentialIndexEpub) {
		this.searchSequentialIndexEpub = searchSequentialIndexEpub;
	}

	public int getSearchPageWiseIterationPosition() {
		return searchPageWiseIterationPosition;
	}

	public void setSearchPageWiseIterationPosition(int searchPageWiseIterationPosition) {
		this.searchPageWiseIterationPosition = searchPageWiseIterationPosition;
	}

	public int getCurrentPositionOfPageSearchData() {
		return currentPositionOfPageSearchData;
	}

	public void setCurrentPositionOfPageSearchData(int currentPositionOfPageSearchData) {
		this.currentPositionOfPageSearchData = currentPositionOfPageSearchData;
	}

	public int getmSearchQuerylength() {
		return mSearchQuerylength;
	}

	/**
	 * Stores the value that getmSearchQuerylength returns; the setter and getter are named
	 * differently.
	 */
	public void setSearchedWordLenght(int mSearchQuerylength) {
		this.mSearchQuerylength = mSearchQuerylength;
	}


	// Settings of the reader's tools

	public boolean isHighlightEnable() {
		return highlightEnable;
	}

	/**
	 * Sets the field that isHighlightEnable returns.
	 */
	public void setisHighlightEnable(boolean highlightEnable) {
		this.highlightEnable = highlightEnable;
	}

	public void setHighLightMode(boolean highLightMode) {
		this.highLightMode = highLightMode;
	}

	public boolean isBookmarkEnable() {
		return bookmarkEnable;
	}

	public void setIsBookmarkEnable(boolean bookmarkEnable) {
		this.bookmarkEnable = bookmarkEnable;
	}

	public String getBookmarkIconColor() {
		return bookmarkIconColor;
	}

	public void setBookmarkIconColor(String bookmarkIconColor) {
		this.bookmarkIconColor = bookmarkIconColor;
	}

	public String getDefaultBookmarkIconColor() {
		return defaultBookmarkIconColor;
	}

	public void setDefaultBookmarkIconColor(String defaultBookmarkIconColor) {
		this.defaultBookmarkIconColor = defaultBookmarkIconColor;
	}

	public void setTextSelectionDefaultColor(String textSelectionDefaultColor) {
		this.textSelectionDefaultColor = textSelectionDefaultColor;
	}

	public void setProtractorEnable(boolean protractorEnable) {
		this.protractorEnable = protractorEnable;
	}

	public boolean isTextAnnotationEnable() {
		return textAnnotationEnable;
	}

	public void setMathkeyboardenable(String mathkeyboardenable) {
		this.mathkeyboardenable = mathkeyboardenable;
	}

	public void setCurrentTextColorOfTextAnnotation(String currentTextColorOfTextAnnotation) {
		this.currentTextColorOfTextAnnotation = currentTextColorOfTextAnnotation;
	}

	public void setCurrentBackgroundColorOfTextAnnotation(String currentBackgroundColorOfTextAnnotation) {
		this.currentBackgroundColorOfTextAnnotation = currentBackgroundColorOfTextAnnotation;
	}

	public void setDefaultTextColorOfAnnoation(String defaultTextColorOfAnnoation) {
		this.defaultTextColorOfAnnoation = defaultTextColorOfAnnoation;
	}

	public void setDefaultBackgroundColorOfTextAnnotation(String defaultBackgroundColorOfTextAnnotation) {
		this.defaultBackgroundColorOfTextAnnotation = defaultBackgroundColorOfTextAnnotation;
	}

	public boolean isAddRemoveMarkups() {
		return addRemoveMarkups;
	}

	public QuickAction getActiveProtractPopup1() {
		return activeProtractPopup1;
	}

	public void setActiveProtractPopup1(QuickAction activeProtractPopup1) {
		this.activeProtractPopup1 = activeProtractPopup1;
	}

	public QuickAction getActiveProtractPopup2() {
		return activeProtractPopup2;
	}

	public void setActiveProtractPopup2(QuickAction activeProtractPopup2) {
		this.activeProtractPopup2 = activeProtractPopup2;
	}

	public void setBookTitleChecked(boolean bookTitleChecked) {
		this.bookTitleChecked = bookTitleChecked;
	}

	public void setAuthorChecked(boolean authorChecked) {
		this.authorChecked = authorChecked;
	}

	public void setPublisherChecked(boolean publisherChecked) {
		this.publisherChecked = publisherChecked;
	}

	public void setISBNChecked(boolean ISBNChecked) {
		this.ISBNChecked = ISBNChecked;
	}

	public void setCategoryChecked(boolean categoryChecked) {
		this.categoryChecked = categoryChecked;
	}

	public void setSubjectChecked(boolean subjectChecked) {
		this.subjectChecked = subjectChecked;
	}

	public void setSeriesTitleChecked(boolean seriesTitleChecked) {
		this.seriesTitleChecked = seriesTitleChecked;
	}

	public void setBookContentChecked(boolean bookContentChecked) {
		this.bookContentChecked = bookContentChecked;
	}


	// Read aloud and audio sync

	public boolean isReadAloudPlaying() {
		return readAloudPlaying;
	}

	public void setReadAloudPlaying(boolean readAloudPlaying) {
		this.readAloudPlaying = readAloudPlaying;
	}

	public boolean isReadAloudModeReqOnNavigation() {
		return readAloudModeReqOnNavigation;
	}

	/**
	 * Sets the field that isReadAloudModeReqOnNavigation returns.
	 */
	public void setIsReadAloudModeReqOnNavigation(boolean readAloudModeReqOnNavigation) {
		this.readAloudModeReqOnNavigation = readAloudModeReqOnNavigation;
	}

	public void setReadAloudType(KitabooFixedBook.ReadAloudType readAloudType) {
		this.readAloudType = readAloudType;
	}

	public void setReadFirstElementReq(boolean readFirstElementReq) {
		this.readFirstElementReq = readFirstElementReq;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public boolean isAudioSyncEnable() {
		return audioSyncEnable;
	}

	public void setAudioSyncEnable(boolean audioSyncEnable) {
		this.audioSyncEnable = audioSyncEnable;
	}

	public boolean isAudioSyncPlaying() {
		return audioSyncPlaying;
	}

	public void setAudioSyncPlaying(boolean audioSyncPlaying) {
		this.audioSyncPlaying = audioSyncPlaying;
	}

	public void setAudioSyncClicked(boolean audioSyncClicked) {
		this.audioSyncClicked = audioSyncClicked;
	}

	public void setAudioTextTapped(boolean audioTextTapped) {
		this.audioTextTapped = audioTextTapped;
	}

	public boolean getAudioElementState() {
		return audioElementState;
	}

	public boolean isAutoScrollPageForAudioSync() {
		return autoScrollPageForAudioSync;
	}

	public void setAutoScrollPageForAudioSync(boolean autoScrollPageForAudioSync) {
		this.autoScrollPageForAudioSync = autoScrollPageForAudioSync;
	}

	public boolean isAllFileLoadedForAudioSync() {
		return allFileLoadedForAudioSync;
	}

	public void setAllFileLoadedForAudioSync(boolean allFileLoadedForAudioSync) {
		this.allFileLoadedForAudioSync = allFileLoadedForAudioSync;
	}

	public boolean isMediaOverlay() {
		return mediaOverlay;
	}

	public void setMediaOverlay(boolean mediaOverlay) {
		this.mediaOverlay = mediaOverlay;
	}

	public void setLastAudioSpeed(float lastAudioSpeed) {
		this.lastAudioSpeed = lastAudioSpeed;
	}

	public String getLastAudioSrc() {
		return lastAudioSrc;
	}

	public void setLastAudioSrc(String lastAudioSrc) {
		this.lastAudioSrc = lastAudioSrc;
	}

	public String getLastWordId() {
		return lastWordId;
	}

	public void setLastWordId(String lastWordId) {
		this.lastWordId = lastWordId;
	}

	public String getWordId() {
		return wordId;
	}

	public void setWordId(String wordId) {
		this.wordId = wordId;
	}

	public void setlastElement(String lastElement) {
		this.lastElement = lastElement;
	}

	public String getAllAudioWord() {
		return allAudioWord;
	}

	public void setAllAudioWord(String allAudioWord) {
		this.allAudioWord = allAudioWord;
	}

	public String getDummyAudioWord() {
		return dummyAudioWord;
	}

	public void setDummyAudioWord(String dummyAudioWord) {
		this.dummyAudioWord = dummyAudioWord;
	}

	public String getCurrentAudioPlayingFolioID() {
		return currentAudioPlayingFolioID;
	}

	public void setCurrentAudioPlayingFolioID(String currentAudioPlayingFolioID) {
		this.currentAudioPlayingFolioID = currentAudioPlayingFolioID;
	}

	public String getCurrentChapterPlaying() {
		return currentChapterPlaying;
	}

	public void setCurrentChapterPlaying(String currentChapterPlaying) {
		this.currentChapterPlaying = currentChapterPlaying;
	}

	public int getAudioSyncCount() {
		return audioSyncCount;
	}

	public void setAudioSyncCount(int audioSyncCount) {
		this.audioSyncCount = audioSyncCount;
	}

	public int getAudioSyncSrcCount() {
		return audioSyncSrcCount;
	}

	public void setAudioSyncSrcCount(int audioSyncSrcCount) {
		this.audioSyncSrcCount = audioSyncSrcCount;
	}

	public int getPageIndexforAudioSync() {
		return pageIndexforAudioSync;
	}

	public void setPageIndexforAudioSync(int pageIndexforAudioSync) {
		this.pageIndexforAudioSync = pageIndexforAudioSync;
	}

	public int getLinkSequence() {
		return linkSequence;
	}

	public void setLinkSequence(int linkSequence) {
		this.linkSequence = linkSequence;
	}

	public long getTocSelectLinkId() {
		return tocSelectLinkId;
	}

	public void setTocSelectLinkId(long tocSelectLinkId) {
		this.tocSelectLinkId = tocSelectLinkId;
	}

	public ArrayList<String> getAllaudioSrcList() {
		return allaudioSrcList;
	}

	public LinkedList<AudioSyncWordInfo> getAudioSyncSrcList() {
		return audioSyncSrcList;
	}

	/**
	 * Replaces the list object, so a list fetched earlier through getAudioSyncSrcList no longer
	 * sees what is added to the new one.
	 */
	public void setAudioSyncSrcList(LinkedList<AudioSyncWordInfo> audioSyncSrcList) {
		this.audioSyncSrcList = audioSyncSrcList;
	}

	public HashMap<String, LinkedList<AudioSyncWordInfo>> getAudioSyncSrcMap() {
		return audioSyncSrcMap;
	}

	public ArrayList<AudioSyncWordInfo> getAudioSyncWordInfosList() {
		return audioSyncWordInfosList;
	}

	/**
	 * Final, so the list object never changes for the life of this SDKManager; callers only add
	 * and remove entries, and destroy starts a new, empty one with the new object.
	 */
	private final ArrayList<com.rentalio.bookreader.views.link.LinkVideoView> clickedAudioSyncList = new ArrayList<>();
	private com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener activateTextAnnotationCallback;
	/**
	 * Holds the player until the next setAudioManger, so a caller that stops playback has to set
	 * it to null itself for the getter to report nothing playing.
	 */
	private com.rentalio.bookreader.views.link.LinkAudioView audioManger;

	/** The audio-sync markups played on the page, whose borders the reader screen clears. */
	public ArrayList<com.rentalio.bookreader.views.link.LinkVideoView> getClickedAudioSyncList() {
		return clickedAudioSyncList;
	}

	/** Who hears a touched text annotation (the reader screen). */
	public void setActivateTextAnnotationCallback(com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener callback) {
		this.activateTextAnnotationCallback = callback;
	}

	public com.rentalio.customui.textAnnotation.AddActivateTextAnnotationOnTouchListener getActivateTextAnnotationCallback() {
		return activateTextAnnotationCallback;
	}

	/** The audio player that plays now, or null. */
	public void setAudioManger(com.rentalio.bookreader.views.link.LinkAudioView audioManger) {
		this.audioManger = audioManger;
	}

	public com.rentalio.bookreader.views.link.LinkAudioView getAudioManger() {
		return audioManger;
	}

	public ArrayList<LinkVO> getCurrentPageAudioSyncList() {
		return currentPageAudioSyncList;
	}

	/**
	 * Replaces the list object, unlike getCurrentPageAudioSyncList's callers, which change the
	 * list in place.
	 */
	public void setCurrentPageAudioSyncList(ArrayList<LinkVO> currentPageAudioSyncList) {
		this.currentPageAudioSyncList = currentPageAudioSyncList;
	}


	// Page history

	public boolean isHistoryNavigationRecordRequired() {
		return historyNavigationRecordRequired;
	}

	public void setHistoryNavigationRecordRequired(boolean historyNavigationRecordRequired) {
		this.historyNavigationRecordRequired = historyNavigationRecordRequired;
	}

	public boolean isPageHistoryRequired() {
		return pageHistoryRequired;
	}

	/**
	 * Sets the field isPageHistoryRequired returns; the setter's name carries an extra "Is".
	 */
	public void setIspageHistoryRequired(boolean pageHistoryRequired) {
		this.pageHistoryRequired = pageHistoryRequired;
	}

	public boolean isPageThumbPressed() {
		return pageThumbPressed;
	}

	/**
	 * Sets the field isPageThumbPressed returns.
	 */
	public void setIspageThumbPressed(boolean pageThumbPressed) {
		this.pageThumbPressed = pageThumbPressed;
	}

	public void setPagehistoryorientation(int pagehistoryorientation) {
		this.pagehistoryorientation = pagehistoryorientation;
	}

	public ArrayList<Integer> getHistoryStack() {
		return historyStack;
	}

	public ArrayList<Integer> getPageHistory() {
		return pageHistory;
	}

	public ArrayList<Integer> getBackHistory() {
		return backHistory;
	}

	public int getHistoryCount() {
		return historyCount;
	}

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}

	public int getHistoryPageIndex() {
		return historyPageIndex;
	}

	public void setHistoryPageIndex(int historyPageIndex) {
		this.historyPageIndex = historyPageIndex;
	}

	public int getPageHistoryPosition() {
		return pageHistoryPosition;
	}

	public void setPageHistoryPosition(int pageHistoryPosition) {
		this.pageHistoryPosition = pageHistoryPosition;
	}

	/**
	 * Records a page of the fixed book as visited: a page reached after stepping back drops the
	 * pages that were ahead of it, as a browser does; the same page twice in a row counts once.
	 */
	public void updatePageHistory(int pageIndex) {
		// Drops the mCurserPosition pages that lie ahead of the current one. Example: [3,5,8,2]
		// with the cursor at 2 (reader on 5) becomes [3,5]. With the cursor at -1 or 0 nothing is
		// removed.
		for (int i = 0; i < mCurserPosition && !historyStack.isEmpty(); i++) {
			historyStack.remove(historyStack.size() - 1);
		}
		// The Integer from the list is unboxed because pageIndex is an int, so this compares page
		// numbers by value. Example: [3,5] plus page 5 stays [3,5]; plus page 6 becomes [3,5,6].
		if (historyStack.isEmpty() || historyStack.get(historyStack.size() - 1) != pageIndex) {
			historyStack.add(pageIndex);
		}
		// Whatever was visited, the reader now stands at the newest entry, so a forward step has
		// nothing to return until a back step is taken.
		mCurserPosition = 0;
	}

	/**
	 * Returns the static cursor: -1 before any page is recorded, 0 at the newest page, k after k
	 * back steps.
	 */
	public int getHistoryStackPosition() {
		return mCurserPosition;
	}

	/** Steps back in the fixed book's page history: the page to go to, or -1 at the oldest. */
	public int getPreviousHistoryPage() {
		// Stops when one more step would pass the oldest entry. With [3,5,8] it allows cursor 0→1
		// and 1→2, then refuses at 2 because 3 >= 3. An empty stack with the cursor at -1 also
		// gives -1, since 0 >= 0.
		if (mCurserPosition + 1 >= historyStack.size()) {
			return -1;
		}
		// Math.max treats the initial -1 like 0, so the first back step always lands one entry
		// behind the newest.
		mCurserPosition = Math.max(mCurserPosition, 0) + 1;
		// Index counted from the end. With [3,5,8] and the cursor now 1, size 3 - 1 - 1 = 1 gives
		// page 5.
		return historyStack.get(historyStack.size() - 1 - mCurserPosition);
	}

	/** Steps forward in the fixed book's page history: the page to go to, or -1 at the newest. */
	public int getNextHistoryPage() {
		// At the newest entry (0) or with an empty history (-1) there is nothing ahead.
		if (mCurserPosition <= 0) {
			return -1;
		}
		// One step toward the newest entry. With [3,5,8] and the cursor at 2, it becomes 1 and
		// index 3 - 1 - 1 = 1 gives page 5.
		mCurserPosition--;
		return historyStack.get(historyStack.size() - 1 - mCurserPosition);
	}

	/**
	 * Records a page of the fixed-layout EPUB as visited, like updatePageHistory; the history count
	 * is then 0 (at the newest page), or -1 while there is nowhere to go back to.
	 */
	public void updateHistory(int position) {
		// Drops the historyCount pages ahead of the current one; at -1 or 0 the loop removes
		// nothing.
		for (int i = 0; i < historyCount && !pageHistory.isEmpty(); i++) {
			pageHistory.remove(pageHistory.size() - 1);
		}
		// The stored Integer is unboxed against the int position, so the same page twice in a row
		// adds one entry.
		if (pageHistory.isEmpty() || pageHistory.get(pageHistory.size() - 1) != position) {
			pageHistory.add(position);
		}
		// A single page gives -1, two or more give 0. Example: [4] leaves -1 and [4,9] leaves 0.
		historyCount = pageHistory.size() > 1 ? 0 : -1;
	}

	/** Steps back in the fixed-layout EPUB's history: the page to go to, or -1 at the oldest. */
	public int getPreviousPage() {
		// Math.max treats -1 as 0. With [4] this gives 0 + 1 >= 1, so there is no earlier page.
		// With [2,4,7] at 0 it gives 1 < 3, so a step is allowed.
		if (Math.max(historyCount, 0) + 1 >= pageHistory.size()) {
			return -1;
		}
		// Walks one entry back; a count of -1 or 0 both become 1.
		historyCount = Math.max(historyCount, 0) + 1;
		// With [2,4,7] and the count now 1, index 3 - 1 - 1 = 1 gives page 4.
		return pageHistory.get(pageHistory.size() - 1 - historyCount);
	}

	/** Steps forward in the fixed-layout EPUB's history: the page to go to, or -1 at the newest. */
	public int getNextPage() {
		// Nothing is ahead at 0 or -1; only after a back step is a forward step possible.
		if (historyCount <= 0) {
			return -1;
		}
		// Moves one entry toward the newest. With [2,4,7] and a count of 2, the count becomes 1
		// and page 4 is returned.
		historyCount--;
		return pageHistory.get(pageHistory.size() - 1 - historyCount);
	}

	/** Keeps the page just stepped back to. */
	public void updateBackHistory() {
		// Guards the index below: historyCount -1 adds nothing, and a count at or past the list
		// size would read outside pageHistory.
		if (historyCount >= 0 && historyCount < pageHistory.size()) {
			// Adds the page historyCount entries from the end. With [2,4,7] and a count of 1, page
			// 4 is appended to backHistory.
			backHistory.add(pageHistory.get(pageHistory.size() - 1 - historyCount));
		}
	}

	// Values the reader keeps elsewhere, under these names too

	public boolean isIslastvisited() {
		// Returns the same field as isBookLastVisitedSuccess, so setLastVisitedSuccess drives
		// both.
		return bookLastVisitedSuccess;
	}

	/** The open book; the fixed-layout reader replaces it with the book it opens. */
	public KitabooFixedBook getGetLocalBookData() {
		// Reads GlobalDataManager on every call instead of a field here, so destroy does not drop
		// the book.
		return GlobalDataManager.getInstance().getLocalBookData();
	}

	/** The search hits of the book, as the fixed-layout EPUB reader walks them. */
	public ArrayList<SearchItemVO> getSearchAllData() {
		// The same list object getSearchData returns, so a hit added through either getter shows
		// in both.
		return searchData;
	}

	/** The app's package, for intents that bring the player back to front; set by the player's activity. */
	public String getPackageName() {
		// destroy copies this value into the new object, so it outlives the closed book.
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** The activity that plays audio and video books, set by that activity. */
	public String getMediaClassNameWithPackage() {
		return mediaClassNameWithPackage;
	}

	/**
	 * Carried into the new object by destroy together with packageName.
	 */
	public void setMediaClassNameWithPackage(String mediaClassNameWithPackage) {
		this.mediaClassNameWithPackage = mediaClassNameWithPackage;
	}

	/**
	 * The same field getCurrentPageVO returns; there is no separate reflowable page.
	 */
	public IPage getCurrentReflowablePageVO() {
		return currentPageVO;
	}

	/** The zoom the fixed pages are drawn at. */
	public float getCurrentScale() {
		return currentScale;
	}

	public void setCurrentScale(float currentScale) {
		this.currentScale = currentScale;
	}

	/** The media overlay (read-aloud) file of each chapter of a reflowable book, by chapter. */
	public HashMap<String, BookVO.Manifest> getMediaOverlayMap() {
		// Returns the map itself, filled by the reflowable reader per chapter and emptied only by
		// destroy.
		return mediaOverlayMap;
	}

	public TableOfContent getReflowableTOC() {
		return reflowableTOC;
	}

	public void setReflowableTOC(TableOfContent reflowableTOC) {
		this.reflowableTOC = reflowableTOC;
	}

	public ArrayList<TableOfContentVO> getTocdata() {
		return tocdata;
	}

	/**
	 * Replaces the list object, so a list fetched earlier through getTocdata no longer changes
	 * with the new one.
	 */
	public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
		this.tocdata = tocdata;
	}

	/** The table of contents entries of a reflowable book, by title. */
	public HashMap<String, TableOfContentVO> getMaptocdata() {
		// The map itself, separate from tocdata; nothing here keeps the two in step.
		return maptocdata;
	}

	public void setPagecoll(ArrayList<ThumbnailVO> pagecoll) {
		this.pagecoll = pagecoll;
	}

	public void setExternalResourcesCollection(ArrayList<TableOfExternalResourcesVo> externalResourcesCollection) {
		this.externalResourcesCollection = externalResourcesCollection;
	}

	/** The text annotation being edited, or null. */
	private HighlightActionView customHighlightView;

	/** The highlight popup the reader screen gives the pages. */
	public HighlightActionView getHighlightView() {
		// Returns the customHighlightView field, set through setCustomHighlightView; the getter
		// name drops "custom".
		return customHighlightView;
	}

	public void setCustomHighlightView(HighlightActionView customHighlightView) {
		this.customHighlightView = customHighlightView;
	}

	public ScalableEditText getActivatedAnnotationVO() {
		return activatedAnnotationVO;
	}

	public void setActivatedAnnotationVO(ScalableEditText activatedAnnotationVO) {
		this.activatedAnnotationVO = activatedAnnotationVO;
	}

	/** The text annotations on the open pages. */
	public ArrayList<ScalableEditText> getAnnotationList() {
		return annotationList;
	}

	public void setAnnotionInList(String viewKey, ScalableEditText annotation) {
		// put returns the annotation the key held before, or null for a new key.
		ScalableEditText previous = annotationsByKey.put(viewKey, annotation);
		if (previous != null) {
			// Takes the earlier annotation for this key out of the list, so re-adding a key does
			// not leave two list entries for it; ArrayList.remove drops the first element equal to
			// it.
			annotationList.remove(previous);
		}
		// Goes to the end of the list even when the same object is put again under its key, so
		// list order follows the latest put.
		annotationList.add(annotation);
	}

	public void removeAnnotationView(String viewKey) {
		// An unknown key gives null and leaves the list untouched.
		ScalableEditText annotation = annotationsByKey.remove(viewKey);
		if (annotation != null) {
			annotationList.remove(annotation);
		}
	}

	public void setElasticSearchActive(boolean elasticSearchActive) {
		// The flag lives in GlobalDataManager, not here, so destroy does not reset it.
		GlobalDataManager.getInstance().setElasticSearchActive(elasticSearchActive);
	}

	public void setSetFlingEnabled(boolean flingEnabled) {
		// Written to GlobalDataManager; this class keeps no copy and has no matching getter.
		GlobalDataManager.getInstance().setFlingEnabled(flingEnabled);
	}

	public void setmState(GlobalDataManager.PlayerState state) {
		// Stored in GlobalDataManager as its current mode.
		GlobalDataManager.getInstance().setCurrMode(state);
	}

	public void setCurrAudioSyncRect(Pair<Long, RectF> currAudioSyncRect) {
		// Stored in GlobalDataManager, so it outlives destroy.
		GlobalDataManager.getInstance().setCurrAudioSyncRect(currAudioSyncRect);
	}

	public void setTeacherReviewNewlyAddedPentoolVos(PentoolVO pentool) {
		// Despite the "set" name it appends: each call adds one more PentoolVO, and the same
		// object passed twice is listed twice.
		GlobalDataManager.getInstance().getTeacherReviewNewlyAddedPentoolVos().add(pentool);
	}

	public void setNewlyAddedPenMarkersList(int assessmentId, PentoolVO pentool) {
		// Appends to the list GlobalDataManager keeps for this assessment ID, so marks of
		// different assessments stay apart.
		GlobalDataManager.getInstance().getNewlyAddedPenMarkersList(assessmentId).add(pentool);
	}

	public void setTocChapterTitleMap(String baseUrl, String title) {
		// A base URL already present has its title replaced.
		tocChapterTitleMap.put(baseUrl, title);
	}

	public void setLoadedFileMap(String path, String loadedPath) {
		// Writes one pair into the map getLoadedFileMap returns; the same path keeps only the
		// newest loaded path.
		loadedFileMap.put(path, loadedPath);
	}

	// The user's marks, per folio

	public ArrayList<HighlightVO> getAllHighlightVO(String folioID) {
		// Null for a folio never set, not an empty list.
		return highlightsByFolio.get(folioID);
	}

	public void setAllHighlightVO(String folioID, ArrayList<HighlightVO> highlights) {
		// Stores the caller's list itself, so its later changes show here; a second put for the
		// folio replaces the list.
		highlightsByFolio.put(folioID, highlights);
	}

	/** Empties the folio's highlights (to be loaded again) and gives back the emptied list. */
	public ArrayList<HighlightVO> clearHighlightVO(String folioID) {
		// A folio never set gets a new empty list, so the result is never null.
		ArrayList<HighlightVO> highlights = highlightsByFolio.get(folioID);
		if (highlights == null) {
			highlights = new ArrayList<>();
			highlightsByFolio.put(folioID, highlights);
		}
		// Empties the stored list in place, so anyone holding that same list sees it empty too.
		highlights.clear();
		return highlights;
	}

	public ArrayList<PentoolVO> getAllPenMarkerVO(String folioID) {
		// Null for a folio never set.
		return penMarkersByFolio.get(folioID);
	}

	public void setAllPenMarkerVO(String folioID, ArrayList<PentoolVO> penMarkers) {
		penMarkersByFolio.put(folioID, penMarkers);
	}

	public void clearPenMarkerVO() {
		// Empties the pen marks of every folio at once, unlike clearHighlightVO, which works on
		// one folio.
		penMarkersByFolio.clear();
	}

	public ArrayList<PentoolVO> getAllProtractorData(String folioID) {
		// Null for a folio never set.
		return protractorsByFolio.get(folioID);
	}

	public void setAllProtractorData(String folioID, ArrayList<PentoolVO> protractors) {
		protractorsByFolio.put(folioID, protractors);
	}

	public ArrayList<LinkVO> getAllMarkupsVO(String folioID) {
		// Null for a folio never set.
		return markupsByFolio.get(folioID);
	}

	public void setAllMarkupsVO(String folioID, ArrayList<LinkVO> markups) {
		markupsByFolio.put(folioID, markups);
	}

	public HashMap<String, ArrayList<BookMarkVO>> getmListOfBookMarkByFolio() {
		// Returns the map itself; callers read and change every folio's bookmarks through it.
		return mListOfBookMarkByFolio;
	}

	public void setBookmarkByFolioid(String folioID, ArrayList<BookMarkVO> bookmarks) {
		// A second call for the same folio replaces its bookmark list rather than merging the two.
		mListOfBookMarkByFolio.put(folioID, bookmarks);
	}

	public HashMap<String, ArrayList<ScalableEditText>> getAnnotationVOByFolioID() {
		return annotationVOByFolioID;
	}

	public void setAnnotationVOByFolioID(String folioID, ArrayList<ScalableEditText> annotations) {
		// Replaces any list already kept for the folio.
		annotationVOByFolioID.put(folioID, annotations);
	}

	public HashMap<String, View> getTextAnnotationDeleteButton() {
		return textAnnotationDeleteButton;
	}

	public void setTextAnnotationDeleteButton(View deleteButton, String folioID) {
		// Keyed by folio, with the arguments in the order (button, folio), unlike the other
		// per-folio setters.
		textAnnotationDeleteButton.put(folioID, deleteButton);
	}

	// Telling the pages

	/** Redraws the open pages, so they show the marks as they now are. */
	public void refreshHighLightOnPage() {
		// GlobalDataManager does the redraw; this class only forwards the call.
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void refreshReviewPage() {
		// Does the same as refreshHighLightOnPage.
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void broadcastRefresh() {
		// Does the same as refreshHighLightOnPage.
		GlobalDataManager.getInstance().refreshHighLightOnPage();
	}

	public void setConfigCallback(IDestroyable configCallback) {
		// Kept until replaced; destroy drops it because the new object starts with null.
		this.configCallback = configCallback;
	}

	/** Closes the page overlay's popups before the screen turns. */
	public void callOnConfigChanged() {
		// With no callback set, turning the screen closes no popups and throws nothing.
		if (configCallback != null) {
			configCallback.dismissPopups();
		}
	}

	/**
	 * Forgets the closed book: the next book starts from a fresh state. The media player's activity stays, as an
	 * audio book playing on in the background brings it back from its notification.
	 */
	public void destroy() {
		// Every field not copied below goes back to its initial value in the new object, including
		// the lists and maps, which start empty.
		instance = new SDKManager();
		// Copied from the object destroy is called on into the new shared one.
		instance.packageName = packageName;
		instance.mediaClassNameWithPackage = mediaClassNameWithPackage;
		// mCurserPosition is static, so a new object would not reset it; -1 matches the new
		// object's empty historyStack.
		mCurserPosition = -1;
	}

	// The EPUB reader's part: the open book's read-aloud words, page list and the reader's
	// seek bar.
	private ArrayList<AudioVO> audioVOS = new ArrayList<>();
	/**
	 * Null until setSeekbarScrollView is called, so getParentpageScrollSeekbarView can return
	 * null.
	 */
	private View parentpageScrollSeekbarView;
	private ArrayList<ThumbListVO> thumnailPage = new ArrayList<>();

	public ArrayList<AudioVO> getAudioVOS() {
		return audioVOS;
	}

	public View getParentpageScrollSeekbarView() {
		return parentpageScrollSeekbarView;
	}

	/** The reader screen's page scroll seek bar, which a reflowable book in scroll mode moves. */
	public void setSeekbarScrollView(View parentpageScrollSeekbarView) {
		this.parentpageScrollSeekbarView = parentpageScrollSeekbarView;
	}

	/**
	 * Returns the list itself, created empty with the object; callers fill it in place.
	 */
	public ArrayList<ThumbListVO> getThumnailPage() {
		return thumnailPage;
	}
}
