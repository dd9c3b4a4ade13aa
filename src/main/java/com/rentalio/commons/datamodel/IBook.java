/*
 * Declares a book's contract. It covers catalog metadata as strings, numeric ids and counts, and
 * content collections such as pages, table of contents, thumbnails, search results, links and
 * audio sync words. It also covers state flags for encryption, download and class association. It
 * holds no behaviour: every member is an abstract method. Setters cover only part of the
 * properties, so the lists, the book id, the timestamp and the flags other than encryption and
 * folio are read-only through this type.
 */
package com.rentalio.commons.datamodel;

import com.rentalio.commons.Constants.EBookType;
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

public interface IBook {

	//Getter
	String getBookSource();
	String getChapterName();
	String getBookCollectionThumbnail();
	String getBookCollectionTitle();
	String getBookFilePath();
	String getBookChapterAccess();
	String getBookMode();
	String getCopyRightYear();
	String getDirection();
	String getEpubEncryptionType();
	String getBookTitle();
	String getBookISBN();
	String getDescription();
	String getPublisherName();
	String getAuthorName();
	/**
	 * Category id is a long here and in setCategoryID, while the collection id further down is an
	 * int.
	 */
	long getCategoryID();
	String getCategoryName();
	String getLanguage();
	String getBookFileSize();
	String getThumbURI();
	String getInterestLevel();
	String getLexileMeasure();
	String getARLevel();
	String getPreviewUri();
	String getDictionaryId();
	String getBookAssetType();
	String getSeriesTitle();
	String getMetaDataPages();
	ArrayList<TableOfCCVo> getTableOfCCVo();
	ArrayList<TableOfELPSVo> getTableOfELPSVo();
	ArrayList<TableOfTEKSVo> getTableOfTEKSVo();
	ArrayList<TableOfTEKSVo> getTekscoll();
	ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll();
	ArrayList<UserChapterVO> getInternalResourcesCOLLVo();
	ArrayList<UserChapterVO> getBookTorUserVoList();
	ArrayList<IClass> getClassList();
	String getClassJsonList();
	/**
	 * Same signature as getBookID in IPreviewDownloadable, and getPreviewUri matches too, so a
	 * class implementing both interfaces satisfies each with one method.
	 */
	long getBookID();
	int getBookPages();
	String getPreviousBookVersion();
	String getUpdatedBookVersion();
	int getBookCollectionID();
	/**
	 * The wildcard lets implementers return a list of any IPage subtype; callers can read elements
	 * as IPage but cannot add to the list through this type except null.
	 */
	ArrayList<? extends IPage> getAllPageColl();
	ArrayList<SearchItemVO> getSearchlist();
	int getMaxHighlight();
	int getMaxWords();

	Date getBookTimestampInDate();
	String getReadItemId();
	boolean IsPrepackedBook();
	boolean IsPhysicalPackageAvailable();
	BookState getCurrentState();
	EBookType getReaderType();
	ArrayList<TableOfContentVO> getTocdata();
	ArrayList<ThumbnailVO> getmThumbnailCollformobile();
	ArrayList<ThumbnailVO> getmThumbnailColl();
	ArrayList<ThumbnailVO> getallBooksPagesCollection();
	ArrayList<ThumbnailVO> getallthumbanail();
	ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos();
	ArrayList<LinkVO> getLinkColl();
	BOOK_TYPE getBookType();
	boolean IsClassAssociated();
	boolean isBookEncrypt();
	boolean isShowFolio();
	boolean isBookDownloaded();
	boolean isBookDownloading();

	/**
	 * Each setter below pairs with a getter above for the same property and type; none exists for
	 * the lists, so those stay read-only through this interface.
	 */
	void setBookMode(String bookMode);
	void setBookFilePath(String electronicBookBasePath);
	void setMetaDataPages(String data);
	void setReadItemId(String readItemId);
	void setCurrentState(BookState currenState);
	void setARLevel(String alevel);
	void setCopyRightYear(String year);
	void setBookTitle(String title);
	void setPublisherName(String publisherName);
	void setLanguage(String language);
	void setCategoryName(String categoryName);
	void setBookFileSize(String totalBookSize);
	void setInterestLevel(String interest);
	void setLexileMeasure(String lexile);
	void setSeriesTitle(String seriesName);
	void setDictionaryId(String dictionary_Id);
	void setPreviewUri(String previewUri);
	void setCategoryID(long categoryId);
	void setBookAssetType(String asstType);
	void setMaxWords(int maxWords);
	void setMaxHighlight(int maxHighlight);
	void setBookPages(int totalPages);
	void setEpubEncryptionType(String epubEncryptionType);
	void setBookCollectionID(int category_id);
	void setDirection(String direction);
	void setChapterName(String name);
	void setShowFolio(boolean showFolio);
	void setBookEncrypt(boolean isEncrypted);
	void setBookSource(String source);

	/**
	 * Sets the string form read back by getClassJsonList; the typed getClassList has no setter in
	 * this interface.
	 */
	void setClassJsonList(String arrayList);
	void setBookChapterAccess(String bookChapterAccess);
	void setBookCollectionThumbnail(String collectionThumbnail);

}
