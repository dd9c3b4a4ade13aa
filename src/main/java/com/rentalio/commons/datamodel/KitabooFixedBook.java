/*
 * Holds an open fixed-layout book's state as plain fields behind getters and setters, and
 * implements IBook so the reader screen can handle it like any other book. Lists and IBook strings
 * start empty rather than null, and list getters return the stored list itself, so a change made
 * by a caller shows up here. The class association and the popup flag are not stored per book;
 * they are read from or written to the SDKManager singleton. Several IBook members return fixed
 * values instead of fields.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.kitaboocloud.enums.BookState;

import java.util.ArrayList;
import java.util.Date;

/**
 * The open fixed-layout (PDF) book as the reader holds it: its files, pages, resources and the
 * reading state that the page views look up.
 */
public class KitabooFixedBook implements IBook {

	/** How the book's read-aloud audio starts: on its own, read to the user, or not at all. */
	public enum ReadAloudType {
		AUTOPLAY, READTOME, LETMEREAD
	}

	private long bookID;
	private String isbnNO;
	private String bookDbPath;
	private String bookPdfPath;
	/**
	 * Backs both setEncryted and the IBook pair isBookEncrypt/setBookEncrypt, so either path
	 * changes the same flag.
	 */
	private boolean encryted;
	/**
	 * Defaults to FIXEDKITABOO and is returned by getReaderType, while the IBook getBookType
	 * always returns null.
	 */
	private EBookType booktype = EBookType.FIXEDKITABOO;
	/**
	 * Three getters return this same list: getTorUserVoList, getBookTorUserVoList and the IBook
	 * getInternalResourcesCOLLVo.
	 */
	private ArrayList<UserChapterVO> torUserVoList = new ArrayList<>();
	private ArrayList<PDFPage> allPageColl = new ArrayList<>();
	private ArrayList<AudioSyncWordInfo> audioSyncWordInfos = new ArrayList<>();
	private ArrayList<SearchItemVO> searchlist = new ArrayList<>();
	/**
	 * The two-argument setClassListFromResponse sets both lists to the same object. The
	 * one-argument form replaces only highlightClassList.
	 */
	private ArrayList<IClass> classList = new ArrayList<>();
	private ArrayList<IClass> highlightClassList = new ArrayList<>();
	private String audioBookType = "";
	private int currentTeacherAssesment;
	/**
	 * The page the reader is on, as the reader writes it with setCurrentPageID; 0 before the first
	 * write.
	 */
	private int currentPageID;
	private String bookTitle;
	private String chapterName;
	private ArrayList<TableOfContentVO> tocdata = new ArrayList<>();
	/**
	 * getallthumbanail (IBook) returns the mobile list below, not mThumbnailColl.
	 */
	private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
	private ArrayList<ThumbnailVO> mThumbnailCollformobile = new ArrayList<>();
	private ArrayList<ThumbnailVO> allBookPagesColl = new ArrayList<>();
	/**
	 * TEKSCOLL is returned both by getTableOfTEKSVo and by the IBook getTekscoll.
	 */
	private ArrayList<TableOfELPSVo> ELPSCOLL = new ArrayList<>();
	private ArrayList<TableOfTEKSVo> TEKSCOLL = new ArrayList<>();
	private ArrayList<TableOfExternalResourcesVo> externalResourcesCOLL = new ArrayList<>();
	/**
	 * These flags start false, Java's default.
	 */
	private boolean correctAnswer;
	private boolean pentoolBarOpen;
	private boolean toolbarOpen;
	private boolean readAloudAudioPlaying;
	private boolean isReadAloudAutoPlay;
	private boolean readToMe;

	public long getBookID() {
		return bookID;
	}

	public void setBookID(long bookID) {
		this.bookID = bookID;
	}

	/**
	 * getBookISBN and setIsbnNO read and write the same field, isbnNO.
	 */
	public String getBookISBN() {
		return isbnNO;
	}

	public void setIsbnNO(String isbnNO) {
		this.isbnNO = isbnNO;
	}

	public String getBookDbPath() {
		return bookDbPath;
	}

	public void setBookDbPath(String bookDbPath) {
		this.bookDbPath = bookDbPath;
	}

	public void setBookPdfPath(String bookPdfPath) {
		this.bookPdfPath = bookPdfPath;
	}

	public void setEncryted(boolean encryted) {
		this.encryted = encryted;
	}

	public void setBooktype(EBookType booktype) {
		this.booktype = booktype;
	}

	public ArrayList<UserChapterVO> getTorUserVoList() {
		return torUserVoList;
	}

	public void setTorUserVoList(ArrayList<UserChapterVO> torUserVoList) {
		this.torUserVoList = torUserVoList;
	}

	public void setAllPageColl(ArrayList<PDFPage> allPageColl) {
		this.allPageColl = allPageColl;
	}

	public void setAudioSyncWordInfos(ArrayList<AudioSyncWordInfo> audioSyncWordInfos) {
		this.audioSyncWordInfos = audioSyncWordInfos;
	}

	public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
		this.searchlist = searchlist;
	}

	public ArrayList<IClass> getClassList() {
		return classList;
	}

	public ArrayList<IClass> getHighlightClassList() {
		return highlightClassList;
	}

	/**
	 * Replaces only the highlight list; classList keeps its value.
	 */
	public void setClassListFromResponse(ArrayList<IClass> highlightClassList) {
		this.highlightClassList = highlightClassList;
	}

	/** The classes of the book for the given user, as the server lists them. */
	public void setClassListFromResponse(long userId, ArrayList<IClass> classList) {
		this.classList = classList;
		// Calling the one-argument overload with the same list leaves both fields pointing at one
		// object, so a change through getClassList also shows in getHighlightClassList.
		setClassListFromResponse(classList);
	}

	public String getAudioBookType() {
		return audioBookType;
	}

	public int getCurrentTeacherAssesment() {
		return currentTeacherAssesment;
	}

	public void setCurrentTeacherAssesment(int currentTeacherAssesment) {
		this.currentTeacherAssesment = currentTeacherAssesment;
	}

	public int getCurrentPageID() {
		return currentPageID;
	}

	public void setCurrentPageID(int currentPageID) {
		this.currentPageID = currentPageID;
	}

	public void setCorrectAnswer(boolean correctAnswer) {
		this.correctAnswer = correctAnswer;
	}

	public boolean getPentoolBarOpen() {
		return pentoolBarOpen;
	}

	public boolean isToolbarOpen() {
		return toolbarOpen;
	}

	public boolean isReadAloudAudioPlaying() {
		return readAloudAudioPlaying;
	}

	public boolean isIsReadAloudAutoPlay() {
		return isReadAloudAutoPlay;
	}

	public boolean isReadToMe() {
		return readToMe;
	}

	/** Lets a new link popup open: the one that was showing is no longer counted as visible. */
	public void closePopUp() {
		// Writes to the SDKManager singleton, so the flag is shared by every book object rather
		// than kept per book.
		SDKManager.getInstance().setAnyPopVisible(false);
	}

	public ArrayList<TableOfContentVO> getTocdata() {
		return tocdata;
	}

	/**
	 * Replaces the whole list. A null passed in is stored, and getTocdata then returns null
	 * instead of the empty default.
	 */
	public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
		this.tocdata = tocdata;
	}

	public ArrayList<ThumbnailVO> getmThumbnailColl() {
		return mThumbnailColl;
	}

	public void setmThumbnailColl(ArrayList<ThumbnailVO> mThumbnailColl) {
		this.mThumbnailColl = mThumbnailColl;
	}

	public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
		return mThumbnailCollformobile;
	}

	public void setmThumbnailCollformobile(ArrayList<ThumbnailVO> mThumbnailCollformobile) {
		this.mThumbnailCollformobile = mThumbnailCollformobile;
	}

	public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
		return allBookPagesColl;
	}

	public void setAllBookPagesColl(ArrayList<ThumbnailVO> allBookPagesColl) {
		this.allBookPagesColl = allBookPagesColl;
	}

	public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
		return ELPSCOLL;
	}

	public void setELPSCOLL(ArrayList<TableOfELPSVo> ELPSCOLL) {
		this.ELPSCOLL = ELPSCOLL;
	}

	public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
		return TEKSCOLL;
	}

	public void setTEKSCOLL(ArrayList<TableOfTEKSVo> TEKSCOLL) {
		this.TEKSCOLL = TEKSCOLL;
	}

	public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
		return externalResourcesCOLL;
	}

	public void setExternalResourcesCOLL(ArrayList<TableOfExternalResourcesVo> externalResourcesCOLL) {
		this.externalResourcesCOLL = externalResourcesCOLL;
	}

	public EBookType getReaderType() {
		return booktype;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public ArrayList<UserChapterVO> getBookTorUserVoList() {
		return torUserVoList;
	}

	public ArrayList<PDFPage> getAllPageColl() {
		return allPageColl;
	}

	public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
		return audioSyncWordInfos;
	}

	public ArrayList<SearchItemVO> getSearchlist() {
		return searchlist;
	}

	/** The book is read in a class when the reader was opened with one. */
	public boolean IsClassAssociated() {
		// Asked of SDKManager on each call, not stored in the book.
		return SDKManager.getInstance().isClassAssociated();
	}

	// IBook: the open PDF book as the reader screen reads any book

	private String bookSource = "";
	/**
	 * Like bookSource, these IBook strings start as empty strings, so calling string methods on
	 * them is fine until a setter passes null.
	 */
	private String bookCollectionThumbnail = "";
	private String bookFilePath = "";
	private String bookChapterAccess = "";
	private String bookMode = "";
	private String copyRightYear = "";
	private String direction = "";
	private String epubEncryptionType = "";
	private String publisherName = "";
	private long categoryID;
	private String categoryName = "";
	private String language = "";
	private String bookFileSize = "";
	private String interestLevel = "";
	private String lexileMeasure = "";
	private String arLevel = "";
	private String previewUri = "";
	private String dictionaryId = "";
	private String bookAssetType = "";
	private String seriesTitle = "";
	private String metaDataPages = "";
	private String classJsonList = "";
	private int bookPages;
	private int bookCollectionID;
	private int maxHighlight;
	private int maxWords;
	private String readItemId = "";
	/**
	 * Starts as DOWNLOADED. setCurrentState changes only this field; isBookDownloaded and
	 * isBookDownloading keep their fixed answers.
	 */
	private BookState currentState = BookState.DOWNLOADED;
	/**
	 * The only flag that starts true; setShowFolio can turn it off.
	 */
	private boolean showFolio = true;

	@Override public String getBookSource() { return bookSource; }
	@Override public void setBookSource(String source) { bookSource = source; }
	@Override public String getBookCollectionThumbnail() { return bookCollectionThumbnail; }
	@Override public void setBookCollectionThumbnail(String collectionThumbnail) { bookCollectionThumbnail = collectionThumbnail; }
	/**
	 * Collection title, description, author and thumb URI come back as empty strings, because no
	 * field holds them for this book.
	 */
	@Override public String getBookCollectionTitle() { return ""; }
	@Override public String getBookFilePath() { return bookFilePath; }
	/**
	 * The IBook file path is a field of its own, separate from bookDbPath and bookPdfPath.
	 */
	@Override public void setBookFilePath(String electronicBookBasePath) { bookFilePath = electronicBookBasePath; }
	@Override public String getBookChapterAccess() { return bookChapterAccess; }
	@Override public void setBookChapterAccess(String bookChapterAccess) { this.bookChapterAccess = bookChapterAccess; }
	@Override public String getBookMode() { return bookMode; }
	@Override public void setBookMode(String bookMode) { this.bookMode = bookMode; }
	@Override public String getCopyRightYear() { return copyRightYear; }
	@Override public void setCopyRightYear(String year) { copyRightYear = year; }
	@Override public String getDirection() { return direction; }
	@Override public void setDirection(String direction) { this.direction = direction; }
	@Override public String getEpubEncryptionType() { return epubEncryptionType; }
	@Override public void setEpubEncryptionType(String epubEncryptionType) { this.epubEncryptionType = epubEncryptionType; }
	@Override public String getDescription() { return ""; }
	@Override public String getPublisherName() { return publisherName; }
	@Override public void setPublisherName(String publisherName) { this.publisherName = publisherName; }
	@Override public String getAuthorName() { return ""; }
	@Override public long getCategoryID() { return categoryID; }
	@Override public void setCategoryID(long categoryId) { categoryID = categoryId; }
	@Override public String getCategoryName() { return categoryName; }
	@Override public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	@Override public String getLanguage() { return language; }
	@Override public void setLanguage(String language) { this.language = language; }
	@Override public String getBookFileSize() { return bookFileSize; }
	/**
	 * The size is kept as the string given, without parsing.
	 */
	@Override public void setBookFileSize(String totalBookSize) { bookFileSize = totalBookSize; }
	@Override public String getThumbURI() { return ""; }
	@Override public String getInterestLevel() { return interestLevel; }
	@Override public void setInterestLevel(String interest) { interestLevel = interest; }
	@Override public String getLexileMeasure() { return lexileMeasure; }
	@Override public void setLexileMeasure(String lexile) { lexileMeasure = lexile; }
	@Override public String getARLevel() { return arLevel; }
	@Override public void setARLevel(String alevel) { arLevel = alevel; }
	@Override public String getPreviewUri() { return previewUri; }
	@Override public void setPreviewUri(String previewUri) { this.previewUri = previewUri; }
	@Override public String getDictionaryId() { return dictionaryId; }
	@Override public void setDictionaryId(String dictionary_Id) { dictionaryId = dictionary_Id; }
	@Override public String getBookAssetType() { return bookAssetType; }
	@Override public void setBookAssetType(String asstType) { bookAssetType = asstType; }
	@Override public String getSeriesTitle() { return seriesTitle; }
	@Override public void setSeriesTitle(String seriesName) { seriesTitle = seriesName; }
	@Override public String getMetaDataPages() { return metaDataPages; }
	@Override public void setMetaDataPages(String data) { metaDataPages = data; }
	/**
	 * Returns a new empty list on each call, so anything a caller adds to it is lost.
	 */
	@Override public ArrayList<TableOfCCVo> getTableOfCCVo() { return new ArrayList<>(); }
	/**
	 * The same list that getTableOfTEKSVo returns.
	 */
	@Override public ArrayList<TableOfTEKSVo> getTekscoll() { return TEKSCOLL; }
	@Override public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() { return torUserVoList; }
	@Override public String getClassJsonList() { return classJsonList; }
	/**
	 * The class list arrives as one string and is stored unparsed, separate from the IClass lists
	 * above.
	 */
	@Override public void setClassJsonList(String arrayList) { classJsonList = arrayList; }
	/**
	 * bookPages is whatever setBookPages was given; it is not counted from allPageColl, so the two
	 * can differ.
	 */
	@Override public int getBookPages() { return bookPages; }
	@Override public void setBookPages(int totalPages) { bookPages = totalPages; }
	/**
	 * Both version getters return empty strings; no version is kept for this book.
	 */
	@Override public String getPreviousBookVersion() { return ""; }
	@Override public String getUpdatedBookVersion() { return ""; }
	@Override public int getBookCollectionID() { return bookCollectionID; }
	/**
	 * The value passed as category_id is stored in bookCollectionID, not in categoryID.
	 */
	@Override public void setBookCollectionID(int category_id) { bookCollectionID = category_id; }
	@Override public int getMaxHighlight() { return maxHighlight; }
	@Override public void setMaxHighlight(int maxHighlight) { this.maxHighlight = maxHighlight; }
	@Override public int getMaxWords() { return maxWords; }
	@Override public void setMaxWords(int maxWords) { this.maxWords = maxWords; }
	/**
	 * Returns null, so callers have to check before using the date.
	 */
	@Override public Date getBookTimestampInDate() { return null; }
	@Override public String getReadItemId() { return readItemId; }
	@Override public void setReadItemId(String readItemId) { this.readItemId = readItemId; }
	/**
	 * Fixed answers: this book never counts as prepacked or as having a physical package.
	 */
	@Override public boolean IsPrepackedBook() { return false; }
	@Override public boolean IsPhysicalPackageAvailable() { return false; }
	@Override public BookState getCurrentState() { return currentState; }
	@Override public void setCurrentState(BookState currenState) { currentState = currenState; }
	/**
	 * Returns the mobile thumbnail list, the same object getmThumbnailCollformobile returns.
	 */
	@Override public ArrayList<ThumbnailVO> getallthumbanail() { return mThumbnailCollformobile; }
	/**
	 * Like getTableOfCCVo, this hands back a fresh empty list each time.
	 */
	@Override public ArrayList<LinkVO> getLinkColl() { return new ArrayList<>(); }
	/** A PDF book is none of the EPUB kinds. */
	@Override public BOOK_TYPE getBookType() { return null; }
	@Override public boolean isBookEncrypt() { return encryted; }
	@Override public void setBookEncrypt(boolean isEncrypted) { encryted = isEncrypted; }
	@Override public boolean isShowFolio() { return showFolio; }
	@Override public void setShowFolio(boolean showFolio) { this.showFolio = showFolio; }
	/**
	 * Fixed answers: a book held here always counts as downloaded and never as downloading,
	 * whatever currentState holds.
	 */
	@Override public boolean isBookDownloaded() { return true; }
	@Override public boolean isBookDownloading() { return false; }
}
