package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.sdkDatamodel.SDKManager;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;

import java.util.ArrayList;

/**
 * The open fixed-layout (PDF) book as the reader holds it: its files, pages, resources and the
 * reading state that the page views look up.
 */
public class KitabooFixedBook {

	/** How the book's read-aloud audio starts: on its own, read to the user, or not at all. */
	public enum ReadAloudType {
		AUTOPLAY, READTOME, LETMEREAD
	}

	private long bookID;
	private String isbnNO;
	private String bookDbPath;
	private String bookPdfPath;
	private boolean encryted;
	private EBookType booktype = EBookType.FIXEDKITABOO;
	private ArrayList<UserChapterVO> torUserVoList = new ArrayList<>();
	private ArrayList<PDFPage> allPageColl = new ArrayList<>();
	private ArrayList<AudioSyncWordInfo> audioSyncWordInfos = new ArrayList<>();
	private ArrayList<SearchItemVO> searchlist = new ArrayList<>();
	private ArrayList<IClass> classList = new ArrayList<>();
	private ArrayList<IClass> highlightClassList = new ArrayList<>();
	private String audioBookType = "";
	private int currentTeacherAssesment;
	private int currentPageID;
	private String bookTitle;
	private String chapterName;
	private ArrayList<TableOfContentVO> tocdata = new ArrayList<>();
	private ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
	private ArrayList<ThumbnailVO> mThumbnailCollformobile = new ArrayList<>();
	private ArrayList<ThumbnailVO> allBookPagesColl = new ArrayList<>();
	private ArrayList<TableOfELPSVo> ELPSCOLL = new ArrayList<>();
	private ArrayList<TableOfTEKSVo> TEKSCOLL = new ArrayList<>();
	private ArrayList<TableOfExternalResourcesVo> externalResourcesCOLL = new ArrayList<>();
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

	public void setClassListFromResponse(ArrayList<IClass> highlightClassList) {
		this.highlightClassList = highlightClassList;
	}

	/** The classes of the book for the given user, as the server lists them. */
	public void setClassListFromResponse(long userId, ArrayList<IClass> classList) {
		this.classList = classList;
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
		SDKManager.getInstance().setAnyPopVisible(false);
	}

	public ArrayList<TableOfContentVO> getTocdata() {
		return tocdata;
	}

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
		return SDKManager.getInstance().isClassAssociated();
	}
}
