/*
 * Keeps every attribute of one book as a plain field behind a getter and setter, with no
 * validation, so a getter returns exactly what its setter stored. The same type carries server
 * search hits, which fill categoryName, noOfInstances and ebookID for BookshelfSearchAdapter.
 * Downloads are tracked in three parts: currentState, changed only through setCurrentState; the
 * sizes from updateProgress; and the bookDownloaded and bookDownloading flags, which
 * downloadCompleted and downloadError set without any listener call. The class has no
 * synchronization, so state, sizes and flags are written without locks.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.interfaces.IBook;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.util.ArrayList;

/**
 * A book of the signed-in user, as the server lists it and the shelf database keeps it. It is also
 * the object the DownloadManager downloads: each state change and progress step is passed on to
 * the view registered with setDownloadStateListener.
 */
public class UserBookVO implements IBook {
    /**
     * The book's own id, returned by getBookID and written by setId; BookManager.getBookByBookID
     * matches books against it.
     */
    private long id;
    /** The books of the collection this book heads; empty for a single book. */
    private ArrayList<IBook> bookCollections = new ArrayList<IBook>();
    /**
     * Starts as NOT_STARTED, so a book never downloaded reports that state; only setCurrentState
     * changes it.
     */
    private BookState currentState = BookState.NOT_STARTED;
    /**
     * Download sizes as last passed to updateProgress, in whatever unit the caller uses; both stay
     * 0 until the first report.
     */
    private float currSize;
    private float totalSize;
    /**
     * The one download listener; while it is null, state and progress changes are stored but
     * reported to nobody.
     */
    private DownloadListener mListener;
    private DownloadPreviewListener mPreviewListener;
    private String bookTitle;
    private String bookISBN;
    private String authorName;
    private String description;
    // no publisher is an empty name: the details test it with isEmpty()
    private String publisherName = "";
    private String publisherLogo;
    private String language;
    private String thumbURI;
    private String previewUri;
    private String downloadURI;
    private String bookAssetType;
    private String bookMode;
    private String bookSource;
    private String bookSubject;
    private String bookFilePath;
    private String bookFileSize;
    private EBookType bookType;
    private long categoryID;
    /**
     * For a server search hit that is not from a local search, BookshelfSearchAdapter renders this
     * as HTML in place of the title when it is non-empty.
     */
    private String categoryName;
    private String subCategoryName;
    private long courseID;
    private int bookCollectionID;
    private String bookCollectionTitle;
    private String bookCollectionThumbnail;
    private String bookCollectionType;
    private String collectionOrder;
    private String sortIndex;
    /**
     * Has no default, unlike bookCollections: it stays null until setClassList, so readers must
     * allow for null.
     */
    private ArrayList<IClass> classList;
    private String classJsonList;
    private String ARLevel;
    private String copyRightYear;
    private String dictionaryId;
    private String epubEncryptionType;
    private String interestLevel;
    private String lexileMeasure;
    private String seriesTitle;
    private String metaDataPages;
    /**
     * Written by setBookPages; getMetaDataPages returns metaDataPages, a separate text field, not
     * this count.
     */
    private int bookPages;
    private String clientAudioPreviewUrl;
    private String clientPublisher;
    private String clientReferenceId;
    private String clientSeries;
    // no skill level is an empty one: the shelf shows it after the title, and no book list sends it
    private String clientSkillLevel = "";
    private String bookshelfSearchText;
    // no expiry date is an empty one, as the shelf stores a book the server sends without it
    private String expiryDate = "";
    private String assignedOn;
    private String publicationDate;
    private String publishedDate;
    private String reflowPrintEnable;
    private String reflow;
    private String mathkeyboardEnable;
    private String protractorEnable;
    private String printPageList;
    private String testMode;
    private String direction;
    private String keywords;
    private String operation;
    private String bookCbm;
    private String bookLike;
    private String bookLikeCount;
    private int maxHighlight;
    private int maxWords;
    private String previousBookVersion;
    private String updatedBookVersion;
    private String bookTimestamp;
    private String recentlyViewTimeStamp;
    private boolean recentlyViewed;
    private boolean fromElasticSearch;
    private String favourite;
    private long bookCode;
    /**
     * How often the query occurs in a server search hit. The search row prints this number, then
     * the search_result_found_for text, then the query. Stays 0 for books that did not come from
     * the server search.
     */
    private int noOfInstances;
    /**
     * The book's id in a server search hit. A value of 0 means unset, and BookshelfSearchAdapter
     * then falls back to getBookID, as it always does for a local search.
     */
    private long ebookID;
    private boolean classAssociated;
    private boolean physicalPackageAvailable;
    private boolean prepackedBook;
    private boolean bookActive;
    private boolean hasPreview;
    private boolean hasPrint;
    private boolean bookEncrypt;
    /**
     * Download flags: downloadCompleted sets bookDownloaded and clears bookDownloading,
     * downloadError clears only bookDownloading, and setBookDownloaded and setisBookDownloading
     * write each flag directly.
     */
    private boolean bookDownloaded;
    private boolean bookDownloading;

    @Override
    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    @Override
    public String getBookISBN() {
        return bookISBN;
    }

    public void setBookISBN(String bookISBN) {
        this.bookISBN = bookISBN;
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getPublisherName() {
        return publisherName;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setPublisherLogo(String publisherLogo) {
        this.publisherLogo = publisherLogo;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getThumbURI() {
        return thumbURI;
    }

    public void setThumbURI(String thumbURI) {
        this.thumbURI = thumbURI;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }

    public String getDownloadURI() {
        return downloadURI;
    }

    public void setDownloadURI(String downloadURI) {
        this.downloadURI = downloadURI;
    }

    @Override
    public String getBookAssetType() {
        return bookAssetType;
    }

    public void setBookAssetType(String bookAssetType) {
        this.bookAssetType = bookAssetType;
    }

    @Override
    public String getBookMode() {
        return bookMode;
    }

    @Override
    public String getBookSource() {
        return bookSource;
    }

    @Override
    public String getBookSubject() {
        return bookSubject;
    }

    public void setBookSubject(String bookSubject) {
        this.bookSubject = bookSubject;
    }

    @Override
    public String getBookFilePath() {
        return bookFilePath;
    }

    @Override
    public String getBookFileSize() {
        return bookFileSize;
    }

    @Override
    public void setBookFileSize(String bookFileSize) {
        this.bookFileSize = bookFileSize;
    }

    @Override
    public EBookType getBookType() {
        return bookType;
    }

    public void setBookType(EBookType bookType) {
        this.bookType = bookType;
    }

    @Override
    public long getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(long categoryID) {
        this.categoryID = categoryID;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    @Override
    public long getCourseID() {
        return courseID;
    }

    public void setCourseID(long courseID) {
        this.courseID = courseID;
    }

    @Override
    public int getBookCollectionID() {
        return bookCollectionID;
    }

    public void setBookCollectionID(int bookCollectionID) {
        this.bookCollectionID = bookCollectionID;
    }

    @Override
    public String getBookCollectionTitle() {
        return bookCollectionTitle;
    }

    public void setBookCollectionTitle(String bookCollectionTitle) {
        this.bookCollectionTitle = bookCollectionTitle;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return bookCollectionThumbnail;
    }

    public void setBookCollectionThumbnail(String bookCollectionThumbnail) {
        this.bookCollectionThumbnail = bookCollectionThumbnail;
    }

    @Override
    public String getBookCollectionType() {
        return bookCollectionType;
    }

    public void setBookCollectionType(String bookCollectionType) {
        this.bookCollectionType = bookCollectionType;
    }

    public String getCollectionOrder() {
        return collectionOrder;
    }

    public void setCollectionOrder(String collectionOrder) {
        this.collectionOrder = collectionOrder;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    @Override
    public void setClassList(ArrayList<IClass> classList) {
        this.classList = classList;
    }

    public void setClassJsonList(String classJsonList) {
        this.classJsonList = classJsonList;
    }

    public String getClassJsonList() {
        return classJsonList;
    }

    @Override
    public String getARLevel() {
        return ARLevel;
    }

    public void setARLevel(String ARLevel) {
        this.ARLevel = ARLevel;
    }

    @Override
    public String getCopyRightYear() {
        return copyRightYear;
    }

    public void setCopyRightYear(String copyRightYear) {
        this.copyRightYear = copyRightYear;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public String getEpubEncryptionType() {
        return epubEncryptionType;
    }

    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }

    @Override
    public String getInterestLevel() {
        return interestLevel;
    }

    public void setInterestLevel(String interestLevel) {
        this.interestLevel = interestLevel;
    }

    @Override
    public String getLexileMeasure() {
        return lexileMeasure;
    }

    public void setLexileMeasure(String lexileMeasure) {
        this.lexileMeasure = lexileMeasure;
    }

    @Override
    public String getSeriesTitle() {
        return seriesTitle;
    }

    public void setSeriesTitle(String seriesTitle) {
        this.seriesTitle = seriesTitle;
    }

    @Override
    public String getMetaDataPages() {
        return metaDataPages;
    }

    public void setMetaDataPages(String metaDataPages) {
        this.metaDataPages = metaDataPages;
    }

    public void setBookPages(int bookPages) {
        this.bookPages = bookPages;
    }

    @Override
    public String getClientAudioPreviewUrl() {
        return clientAudioPreviewUrl;
    }

    @Override
    public String getClientPublisher() {
        return clientPublisher;
    }

    @Override
    public String getClientReferenceId() {
        return clientReferenceId;
    }

    @Override
    public String getClientSeries() {
        return clientSeries;
    }

    @Override
    public String getClientSkillLevel() {
        return clientSkillLevel;
    }

    @Override
    public String getBookshelfSearchText() {
        return bookshelfSearchText;
    }

    @Override
    public String getExpiryDate() {
        return expiryDate;
    }

    /**
     * Replaces the empty default with the value given; a null passed here is kept as null.
     */
    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public void setAssignedOn(String assignedOn) {
        this.assignedOn = assignedOn;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    @Override
    public String getIsReflowPrintEnable() {
        return reflowPrintEnable;
    }

    public void setReflowPrintEnable(String reflowPrintEnable) {
        this.reflowPrintEnable = reflowPrintEnable;
    }

    public void setReflow(String reflow) {
        this.reflow = reflow;
    }

    @Override
    public String getMathkeyboardEnable() {
        return mathkeyboardEnable;
    }

    public void setMathkeyboardEnable(String mathkeyboardEnable) {
        this.mathkeyboardEnable = mathkeyboardEnable;
    }

    @Override
    public String getProtractorEnable() {
        return protractorEnable;
    }

    public void setProtractorEnable(String protractorEnable) {
        this.protractorEnable = protractorEnable;
    }

    @Override
    public String getPrintPageList() {
        return printPageList;
    }

    public void setPrintPageList(String printPageList) {
        this.printPageList = printPageList;
    }

    public void setTestMode(String testMode) {
        this.testMode = testMode;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setBookCbm(String bookCbm) {
        this.bookCbm = bookCbm;
    }

    public String getBookCbm() {
        return bookCbm;
    }

    public void setBookLike(String bookLike) {
        this.bookLike = bookLike;
    }

    public void setBookLikeCount(String bookLikeCount) {
        this.bookLikeCount = bookLikeCount;
    }

    @Override
    public int getMaxHighlight() {
        return maxHighlight;
    }

    public void setMaxHighlight(int maxHighlight) {
        this.maxHighlight = maxHighlight;
    }

    @Override
    public int getMaxWords() {
        return maxWords;
    }

    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    @Override
    public String getPreviousBookVersion() {
        return previousBookVersion;
    }

    public void setPreviousBookVersion(String previousBookVersion) {
        this.previousBookVersion = previousBookVersion;
    }

    @Override
    public String getUpdatedBookVersion() {
        return updatedBookVersion;
    }

    public void setUpdatedBookVersion(String updatedBookVersion) {
        this.updatedBookVersion = updatedBookVersion;
    }

    /**
     * Returns the bookTimestamp text exactly as setBookTimestamp stored it; no date conversion
     * happens here.
     */
    @Override
    public String getBookTimestampInDate() {
        return bookTimestamp;
    }

    public void setBookTimestamp(String bookTimestamp) {
        this.bookTimestamp = bookTimestamp;
    }

    @Override
    public String getRecentlyViewTimeStamp() {
        return recentlyViewTimeStamp;
    }

    @Override
    public void setRecentlyViewTimeStamp(String recentlyViewTimeStamp) {
        this.recentlyViewTimeStamp = recentlyViewTimeStamp;
    }

    /**
     * Independent of recentlyViewTimeStamp: neither setter touches the other field.
     */
    public boolean isRecentlyViewed() {
        return recentlyViewed;
    }

    @Override
    public void setIsRecentlyViewed(boolean recentlyViewed) {
        this.recentlyViewed = recentlyViewed;
    }

    /**
     * Only records where the book came from; no method of this class branches on it.
     */
    public void setIsFromElasticSearch(boolean fromElasticSearch) {
        this.fromElasticSearch = fromElasticSearch;
    }

    public boolean isFromElasticSearch() {
        return fromElasticSearch;
    }

    /**
     * Returns the favourite mark as the stored text, not a boolean; null until setFavourite.
     */
    @Override
    public String isFavourite() {
        return favourite;
    }

    @Override
    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setNoOfInstances(int noOfInstances) {
        this.noOfInstances = noOfInstances;
    }

    public int getNoOfInstances() {
        return noOfInstances;
    }

    public void setBookCode(long bookCode) {
        this.bookCode = bookCode;
    }

    public void setEbookID(long ebookID) {
        this.ebookID = ebookID;
    }

    public long getEbookID() {
        return ebookID;
    }

    @Override
    public boolean IsClassAssociated() {
        return classAssociated;
    }

    public void setClassAssociated(boolean classAssociated) {
        this.classAssociated = classAssociated;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return physicalPackageAvailable;
    }

    public void setPhysicalPackageAvailable(boolean physicalPackageAvailable) {
        this.physicalPackageAvailable = physicalPackageAvailable;
    }

    @Override
    public boolean IsPrepackedBook() {
        return prepackedBook;
    }

    public void setPrepackedBook(boolean prepackedBook) {
        this.prepackedBook = prepackedBook;
    }

    public void setBookActive(boolean bookActive) {
        this.bookActive = bookActive;
    }

    public void setHasPreview(boolean hasPreview) {
        this.hasPreview = hasPreview;
    }

    public void setHasPrint(boolean hasPrint) {
        this.hasPrint = hasPrint;
    }

    @Override
    public boolean isBookEncrypt() {
        return bookEncrypt;
    }

    public void setBookEncrypt(boolean bookEncrypt) {
        this.bookEncrypt = bookEncrypt;
    }

    /**
     * True after downloadCompleted or setBookDownloaded(true). downloadError does not reset it, so
     * a failed download leaves an earlier true in place.
     */
    @Override
    public boolean isBookDownloaded() {
        return bookDownloaded;
    }

    public void setBookDownloaded(boolean bookDownloaded) {
        this.bookDownloaded = bookDownloaded;
    }

    /**
     * Both downloadCompleted and downloadError reset this to false; only setisBookDownloading can
     * set it to true.
     */
    @Override
    public boolean isBookDownloading() {
        return bookDownloading;
    }

    public void setisBookDownloading(boolean bookDownloading) {
        this.bookDownloading = bookDownloading;
    }

    @Override
    public long getBookID() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Returns the field itself, so adding to the returned list changes this book's collection.
     */
    @Override
    public ArrayList<IBook> getBookCollections() {
        return bookCollections;
    }

    /**
     * Replaces the list reference; after passing null, getBookCollections returns null.
     */
    @Override
    public void setBookCollections(ArrayList<IBook> bookCollections) {
        this.bookCollections = bookCollections;
    }

    @Override
    public BookState getCurrentState() {
        return currentState;
    }

    /**
     * The state is stored before the listener is called, so a listener that reads getCurrentState
     * on the book it receives sees the new state. With no listener the change is only stored.
     */
    @Override
    public void setCurrentState(BookState state) {
        this.currentState = state;
        if (mListener != null) {
            mListener.stateUpdated(state, this);
        }
    }

    /**
     * Records both sizes, then notifies with the unchanged currentState, so a listener has to read
     * getCurrSize and getTotalSize to see progress: 2.5 of 10 gives a fraction of 0.25. Before any
     * report both sizes are 0, and 0f/0f in Java float division gives NaN rather than an
     * exception.
     */
    @Override
    public void updateProgress(float currentSize, float totalSize) {
        this.currSize = currentSize;
        this.totalSize = totalSize;
        if (mListener != null) {
            mListener.stateUpdated(currentState, this);
        }
    }

    public float getCurrSize() {
        return currSize;
    }

    public float getTotalSize() {
        return totalSize;
    }

    /**
     * Only sets the flags: it neither changes currentState nor calls the listener, so a completed
     * state has to be reported separately through setCurrentState.
     */
    @Override
    public void downloadCompleted() {
        bookDownloaded = true;
        bookDownloading = false;
    }

    /**
     * Clears only the downloading flag; bookDownloaded keeps its earlier value, currentState is
     * untouched, and no listener is called.
     */
    @Override
    public void downloadError() {
        bookDownloading = false;
    }

    /**
     * The listener set last; null if none was set or null was passed.
     */
    public DownloadListener getmListener() {
        return mListener;
    }

    /**
     * Holds one listener: each call replaces the previous one, and passing null stops
     * notifications from setCurrentState and updateProgress.
     */
    @Override
    public void setDownloadStateListener(DownloadListener listener) {
        this.mListener = listener;
    }

    /**
     * Only stores the preview listener; neither setCurrentState nor updateProgress calls it.
     */
    @Override
    public void setDownloadPreviewStateListener(DownloadPreviewListener listener) {
        this.mPreviewListener = listener;
    }
}
