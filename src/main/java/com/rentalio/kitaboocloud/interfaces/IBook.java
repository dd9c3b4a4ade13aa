/*
 * Describes a book on the shelf: its server metadata, its collection and class membership, its
 * favourite and recently-viewed marks, and its download state. It builds on the download and
 * preview contracts it extends. Both parents declare getBookID, so one implementation supplies the
 * ID used by full downloads and by preview downloads.
 */
package com.rentalio.kitaboocloud.interfaces;

import com.rentalio.kitaboocloud.enums.BookState;
import com.rentalio.kitaboocloud.enums.EBookType;
import com.rentalio.kitaboocloud.listeners.DownloadListener;
import com.rentalio.kitaboocloud.listeners.DownloadPreviewListener;

import java.util.ArrayList;

/**
 * A book on the user's shelf: its metadata from the server, its collection, its classes and its
 * download state.
 */
public interface IBook extends IDownloadable, IPreviewDownloadable {

    String getBookTitle();

    String getBookISBN();

    String getAuthorName();

    String getDescription();

    String getPublisherName();

    String getLanguage();

    String getThumbURI();

    /**
     * PreviewDownloadManager opens this as the URL of the preview zip. A null or malformed value
     * ends in downloadPreviewError.
     */
    String getPreviewUri();

    String getBookAssetType();

    String getBookMode();

    String getBookSource();

    String getBookSubject();

    String getBookFilePath();

    String getBookFileSize();

    /**
     * Besides the collection, class, recent-view and favourite setters, this is the only metadata
     * value callers can change.
     */
    void setBookFileSize(String bookFileSize);

    EBookType getBookType();

    long getCategoryID();

    String getCategoryName();

    long getCourseID();

    int getBookCollectionID();

    String getBookCollectionTitle();

    String getBookCollectionThumbnail();

    String getBookCollectionType();

    ArrayList<IBook> getBookCollections();

    void setBookCollections(ArrayList<IBook> bookCollections);

    ArrayList<IClass> getClassList();

    void setClassList(ArrayList<IClass> classList);

    String getARLevel();

    String getCopyRightYear();

    String getDictionaryId();

    String getEpubEncryptionType();

    String getInterestLevel();

    String getLexileMeasure();

    String getSeriesTitle();

    String getMetaDataPages();

    String getClientAudioPreviewUrl();

    String getClientPublisher();

    String getClientReferenceId();

    String getClientSeries();

    String getClientSkillLevel();

    String getBookshelfSearchText();

    String getExpiryDate();

    String getIsReflowPrintEnable();

    String getMathkeyboardEnable();

    String getProtractorEnable();

    String getPrintPageList();

    int getMaxHighlight();

    int getMaxWords();

    String getPreviousBookVersion();

    String getUpdatedBookVersion();

    /** The server's timestamp of the book list this book came with. */
    String getBookTimestampInDate();

    String getRecentlyViewTimeStamp();

    void setRecentlyViewTimeStamp(String recentlyViewTimeStamp);

    void setIsRecentlyViewed(boolean isRecentlyViewed);

    /** "1" or "true" when the user marked the book as a favourite. */
    String isFavourite();

    /**
     * Takes the same strings that isFavourite returns. MoreInfoDialogFragment counts any value
     * other than "1" or a case-insensitive "true", null included, as not marked.
     */
    void setFavourite(String favourite);

    boolean IsClassAssociated();

    boolean IsPhysicalPackageAvailable();

    boolean IsPrepackedBook();

    /**
     * MoreInfoDialogFragment labels its button Read or Download from this. For a downloaded book
     * it opens it through the tile's cover, and otherwise it asks the tile to download.
     */
    boolean isBookDownloaded();

    boolean isBookDownloading();

    boolean isBookEncrypt();

    BookState getCurrentState();

    void setDownloadStateListener(DownloadListener listener);

    /**
     * PreviewDownloadManager reports through the listener given to addToQue, not through one set
     * here.
     */
    void setDownloadPreviewStateListener(DownloadPreviewListener listener);
}
