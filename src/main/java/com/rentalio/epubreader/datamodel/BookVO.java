/*
 * Holds one EPUB's state for the reader: its parsed package, location, encryption and layout, plus
 * the structures built from it later, all exposed through IBook. addManifest files each manifest
 * item in an ordered list and in an id-to-href map. addSpine records reading order as item ids, so
 * a spine entry finds its file by looking its id up in getManifestIDs. Several IBook members alias
 * EPUB fields, and those with no field behind them return fixed values. Collection getters return
 * the stored lists themselves, so changes made through them change the book.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.AudioSyncWordInfo;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.commons.datamodel.UserChapterVO;
import com.rentalio.customui.Standard.TableOfCCVo;
import com.rentalio.customui.Standard.TableOfELPSVo;
import com.rentalio.customui.Standard.TableOfExternalResourcesVo;
import com.rentalio.customui.Standard.TableOfTEKSVo;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.kitaboocloud.interfaces.IClass;
import com.rentalio.customui.thumbnails.ThumbnailVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;
import com.rentalio.kitaboocloud.enums.BookState;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * An EPUB as the reader knows it: its package (manifest and spine), where it lies, how it is
 * encrypted and laid out, and what the reader built from it (table of contents, pages, search
 * entries). It is the IBook the reader hands to the reader screen when the book has loaded.
 */
public class BookVO implements IBook {

    private long bookID;
    private String bookTitle;
    private String bookFilePath;
    private String cssPath;
    /**
     * One flag backs four accessors: isEncrypt and isBookEncrypt read it, and setEncrypt and
     * setBookEncrypt write it. Whichever pair is used sees what the other set.
     */
    private boolean encrypt;
    /**
     * Starts as "" rather than null, so String methods can be called on it before any setter runs
     * without a NullPointerException.
     */
    private String epubEncryptionType = "";
    /**
     * This one field is returned both by geteBooktype and by the IBook getReaderType; there is no
     * separate reader type.
     */
    private EBookType eBooktype;
    /**
     * Defaults to EPUB, so a BookVO stays typed as EPUB unless setBookType changes it.
     */
    private BOOK_TYPE bookType = BOOK_TYPE.EPUB;
    private LayoutType epubType;
    /**
     * mIsFixedLayout is stored apart from epubType. Setting one leaves the other unchanged, so the
     * two can disagree unless both are set.
     */
    private boolean mIsFixedLayout;
    /**
     * Backs getTotalPage, setTotalPage and the IBook getBookPages and setBookPages, so all four
     * read and write the same count.
     */
    private int totalPage;
    /**
     * Starts as an empty list, but setTotalPagePath replaces the list itself with whatever it is
     * given, including null.
     */
    private ArrayList<String> totalPagePath = new ArrayList<>();
    /**
     * manifestList and manifestIDs are filled together by addManifest. Adding to getManifestList()
     * directly puts the item in the list but leaves the map without its id.
     */
    private final ArrayList<Manifest> manifestList = new ArrayList<>();
    /**
     * Keyed by item id, so a repeated id keeps only the last href, while manifestList keeps every
     * entry.
     */
    private final HashMap<String, String> manifestIDs = new HashMap<>();
    private final ArrayList<String> spineList = new ArrayList<>();
    /**
     * tocdata, searchlist, allPageColl and pageViewerPageColl have no initial value. They stay
     * null until their setters run, so anything reading them must handle null.
     */
    private ArrayList<TableOfContentVO> tocdata;
    private ArrayList<SearchItemVO> searchlist;
    private ArrayList<PageInfo> allPageColl;
    private ArrayList<ReadingPosition[]> pageViewerPageColl;
    // what the reader screen reads of any book (IBook); an EPUB's package sets none of it
    private String bookSource;
    private String chapterName;
    private String bookCollectionThumbnail;
    private String bookChapterAccess;
    private String bookMode;
    private String copyRightYear;
    private String direction;
    private String publisherName;
    private long categoryID;
    private String categoryName;
    private String language;
    private String bookFileSize;
    private String interestLevel;
    private String lexileMeasure;
    private String aRLevel;
    private String previewUri;
    private String dictionaryId;
    private String bookAssetType;
    private String seriesTitle;
    private String metaDataPages;
    /**
     * These final collections start empty and have no setters. They change only through the lists
     * their getters return, and those getters never return null.
     */
    private final ArrayList<TableOfCCVo> tableOfCCVo = new ArrayList<>();
    private final ArrayList<TableOfELPSVo> tableOfELPSVo = new ArrayList<>();
    private final ArrayList<TableOfTEKSVo> tableOfTEKSVo = new ArrayList<>();
    private final ArrayList<TableOfTEKSVo> tekscoll = new ArrayList<>();
    private final ArrayList<TableOfExternalResourcesVo> externalResourcesVocoll = new ArrayList<>();
    private final ArrayList<UserChapterVO> internalResourcesCOLLVo = new ArrayList<>();
    private final ArrayList<UserChapterVO> bookTorUserVoList = new ArrayList<>();
    private final ArrayList<IClass> classList = new ArrayList<>();
    private String classJsonList;
    /**
     * bookCollectionID is its own value, separate from categoryID, even though setBookCollectionID
     * names its parameter category_id.
     */
    private int bookCollectionID;
    private int maxHighlight;
    private int maxWords;
    private String readItemId;
    private BookState currentState;
    private final ArrayList<ThumbnailVO> mThumbnailCollformobile = new ArrayList<>();
    private final ArrayList<ThumbnailVO> mThumbnailColl = new ArrayList<>();
    private final ArrayList<ThumbnailVO> allBooksPagesCollection = new ArrayList<>();
    private final ArrayList<ThumbnailVO> allthumbanail = new ArrayList<>();
    private final ArrayList<AudioSyncWordInfo> audioSyncWordInfos = new ArrayList<>();
    private final ArrayList<LinkVO> linkColl = new ArrayList<>();
    private boolean showFolio;

    /**
     * One manifest item of the package document; a missing attribute is "".
     */
    public class Manifest {
        /**
         * The fields are public and mutable. Changing id after addManifest does not move the entry
         * in manifestIDs, which stays under the id given at insertion.
         */
        public String id;
        public String href;
        public String mediaType;
        public String mediaOverlay;

        /**
         * Manifest is an inner, non-static class, so creating one needs an enclosing BookVO, as in
         * book.new Manifest(id, href, mediaType, mediaOverlay).
         */
        public Manifest(String id, String href, String mediaType, String mediaOverlay) {
            this.id = id;
            this.href = href;
            this.mediaType = mediaType;
            this.mediaOverlay = mediaOverlay;
        }
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    /**
     * The folder the book was unpacked into.
     */
    public String getBookFilePath() {
        return bookFilePath;
    }

    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    public String getCssPath() {
        return cssPath;
    }

    public void setCssPath(String cssPath) {
        this.cssPath = cssPath;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    /**
     * Reads the same encrypt field as isEncrypt, so the two always agree.
     */
    public boolean isBookEncrypt() {
        return encrypt;
    }

    public void setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
    }

    /**
     * "V1", "V2", "V3" or "" for a book that is not encrypted.
     */
    public String getEpubEncryptionType() {
        return epubEncryptionType;
    }

    public void setEpubEncryptionType(String epubEncryptionType) {
        this.epubEncryptionType = epubEncryptionType;
    }

    public EBookType geteBooktype() {
        return eBooktype;
    }

    public void seteBooktype(EBookType eBooktype) {
        this.eBooktype = eBooktype;
    }

    public BOOK_TYPE getBookType() {
        return bookType;
    }

    public void setBookType(BOOK_TYPE bookType) {
        this.bookType = bookType;
    }

    public LayoutType getEpubType() {
        return epubType;
    }

    public void setEpubType(LayoutType epubType) {
        this.epubType = epubType;
    }

    public boolean ismIsFixedLayout() {
        return mIsFixedLayout;
    }

    public void setmIsFixedLayout(boolean mIsFixedLayout) {
        this.mIsFixedLayout = mIsFixedLayout;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    /**
     * Full paths of the pages in spine order.
     */
    public ArrayList<String> getTotalPagePath() {
        // Returns the list itself, not a copy. It is null if setTotalPagePath was given null.
        return totalPagePath;
    }

    public void setTotalPagePath(ArrayList<String> totalPagePath) {
        this.totalPagePath = totalPagePath;
    }

    public void addManifest(Manifest manifest) {
        manifestList.add(manifest);
        // put replaces any earlier href for the same id. For example, adding id a with x.html and
        // then id a with y.html leaves two list items, and getManifestIDs().get("a") gives y.html.
        manifestIDs.put(manifest.id, manifest.href);
    }

    public ArrayList<Manifest> getManifestList() {
        return manifestList;
    }

    public Manifest getManifestItem(int index) {
        // The index follows addManifest order. An index outside 0 to size-1 throws
        // IndexOutOfBoundsException from ArrayList.get.
        return manifestList.get(index);
    }

    /**
     * Manifest hrefs by item id.
     */
    public HashMap<String, String> getManifestIDs() {
        return manifestIDs;
    }

    public void addSpine(String idRef) {
        // Stores the idref as given, without checking it against the manifest, so a spine id can
        // have no entry in getManifestIDs().
        spineList.add(idRef);
    }

    /**
     * Item ids of the spine, in reading order.
     */
    public ArrayList<String> getSpineList() {
        // Returns the live list. To reach a file, look each id up in getManifestIDs(); an id
        // missing from the manifest gives null.
        return spineList;
    }

    public ArrayList<TableOfContentVO> getTocdata() {
        return tocdata;
    }

    public void setTocdata(ArrayList<TableOfContentVO> tocdata) {
        this.tocdata = tocdata;
    }

    public ArrayList<SearchItemVO> getSearchlist() {
        return searchlist;
    }

    public void setSearchlist(ArrayList<SearchItemVO> searchlist) {
        this.searchlist = searchlist;
    }

    public ArrayList<PageInfo> getAllPageColl() {
        return allPageColl;
    }

    public void setAllPageColl(ArrayList<PageInfo> allPageColl) {
        this.allPageColl = allPageColl;
    }

    public ArrayList<ReadingPosition[]> getPageViewerPageColl() {
        return pageViewerPageColl;
    }

    public void setPageViewerPageColl(ArrayList<ReadingPosition[]> pageViewerPageColl) {
        this.pageViewerPageColl = pageViewerPageColl;
    }

    // IBook

    @Override
    public String getBookSource() {
        // Most IBook accessors below only store and return their own field. The ones that return
        // constants or alias EPUB fields behave differently and are described where they occur.
        return bookSource;
    }

    @Override
    public void setBookSource(String source) {
        this.bookSource = source;
    }

    @Override
    public String getChapterName() {
        return chapterName;
    }

    @Override
    public void setChapterName(String name) {
        this.chapterName = name;
    }

    @Override
    public String getBookCollectionThumbnail() {
        return bookCollectionThumbnail;
    }

    @Override
    public void setBookCollectionThumbnail(String collectionThumbnail) {
        this.bookCollectionThumbnail = collectionThumbnail;
    }

    @Override
    public String getBookCollectionTitle() {
        // Always returns null, with no field behind it. getBookISBN, getDescription,
        // getAuthorName, getThumbURI, both version getters and getBookTimestampInDate do the same,
        // so anything shown from them must handle null.
        return null;
    }

    @Override
    public String getBookChapterAccess() {
        return bookChapterAccess;
    }

    @Override
    public void setBookChapterAccess(String bookChapterAccess) {
        this.bookChapterAccess = bookChapterAccess;
    }

    @Override
    public String getBookMode() {
        return bookMode;
    }

    @Override
    public void setBookMode(String bookMode) {
        this.bookMode = bookMode;
    }

    @Override
    public String getCopyRightYear() {
        return copyRightYear;
    }

    @Override
    public void setCopyRightYear(String year) {
        this.copyRightYear = year;
    }

    @Override
    public String getDirection() {
        return direction;
    }

    @Override
    public void setDirection(String direction) {
        this.direction = direction;
    }

    @Override
    public String getBookISBN() {
        return null;
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getPublisherName() {
        return publisherName;
    }

    @Override
    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    @Override
    public String getAuthorName() {
        return null;
    }

    @Override
    public long getCategoryID() {
        return categoryID;
    }

    @Override
    public void setCategoryID(long categoryId) {
        this.categoryID = categoryId;
    }

    @Override
    public String getCategoryName() {
        return categoryName;
    }

    @Override
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String getBookFileSize() {
        return bookFileSize;
    }

    @Override
    public void setBookFileSize(String totalBookSize) {
        this.bookFileSize = totalBookSize;
    }

    @Override
    public String getThumbURI() {
        return null;
    }

    @Override
    public String getInterestLevel() {
        return interestLevel;
    }

    @Override
    public void setInterestLevel(String interest) {
        this.interestLevel = interest;
    }

    @Override
    public String getLexileMeasure() {
        return lexileMeasure;
    }

    @Override
    public void setLexileMeasure(String lexile) {
        this.lexileMeasure = lexile;
    }

    @Override
    public String getARLevel() {
        return aRLevel;
    }

    @Override
    public void setARLevel(String alevel) {
        this.aRLevel = alevel;
    }

    @Override
    public String getPreviewUri() {
        return previewUri;
    }

    @Override
    public void setPreviewUri(String previewUri) {
        this.previewUri = previewUri;
    }

    @Override
    public String getDictionaryId() {
        return dictionaryId;
    }

    @Override
    public void setDictionaryId(String dictionary_Id) {
        this.dictionaryId = dictionary_Id;
    }

    @Override
    public String getBookAssetType() {
        return bookAssetType;
    }

    @Override
    public void setBookAssetType(String asstType) {
        this.bookAssetType = asstType;
    }

    @Override
    public String getSeriesTitle() {
        return seriesTitle;
    }

    @Override
    public void setSeriesTitle(String seriesName) {
        this.seriesTitle = seriesName;
    }

    @Override
    public String getMetaDataPages() {
        return metaDataPages;
    }

    @Override
    public void setMetaDataPages(String data) {
        this.metaDataPages = data;
    }

    @Override
    public ArrayList<TableOfCCVo> getTableOfCCVo() {
        return tableOfCCVo;
    }

    @Override
    public ArrayList<TableOfELPSVo> getTableOfELPSVo() {
        return tableOfELPSVo;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTableOfTEKSVo() {
        return tableOfTEKSVo;
    }

    @Override
    public ArrayList<TableOfTEKSVo> getTekscoll() {
        return tekscoll;
    }

    @Override
    public ArrayList<TableOfExternalResourcesVo> getExternalResourcesVocoll() {
        return externalResourcesVocoll;
    }

    @Override
    public ArrayList<UserChapterVO> getInternalResourcesCOLLVo() {
        return internalResourcesCOLLVo;
    }

    @Override
    public ArrayList<UserChapterVO> getBookTorUserVoList() {
        return bookTorUserVoList;
    }

    @Override
    public ArrayList<IClass> getClassList() {
        return classList;
    }

    @Override
    public String getClassJsonList() {
        return classJsonList;
    }

    @Override
    public void setClassJsonList(String arrayList) {
        // Stores the string exactly as given. It is not parsed into classList, which changes only
        // through getClassList.
        this.classJsonList = arrayList;
    }

    @Override
    public int getBookPages() {
        // Aliases getTotalPage: reads the same totalPage field that both setTotalPage and
        // setBookPages write.
        return totalPage;
    }

    @Override
    public String getPreviousBookVersion() {
        return null;
    }

    @Override
    public String getUpdatedBookVersion() {
        return null;
    }

    @Override
    public int getBookCollectionID() {
        return bookCollectionID;
    }

    @Override
    public void setBookCollectionID(int category_id) {
        this.bookCollectionID = category_id;
    }

    @Override
    public int getMaxHighlight() {
        // maxHighlight and maxWords start at 0 until their setters run. Nothing in this class
        // enforces either as a limit.
        return maxHighlight;
    }

    @Override
    public void setMaxHighlight(int maxHighlight) {
        this.maxHighlight = maxHighlight;
    }

    @Override
    public int getMaxWords() {
        return maxWords;
    }

    @Override
    public void setMaxWords(int maxWords) {
        this.maxWords = maxWords;
    }

    @Override
    public Date getBookTimestampInDate() {
        return null;
    }

    @Override
    public String getReadItemId() {
        return readItemId;
    }

    @Override
    public void setReadItemId(String readItemId) {
        this.readItemId = readItemId;
    }

    @Override
    public boolean IsPrepackedBook() {
        // Always returns false, as do IsPhysicalPackageAvailable, IsClassAssociated and
        // isBookDownloading. None of them reads any field, so they never reflect a book's real
        // package, class or download state.
        return false;
    }

    @Override
    public boolean IsPhysicalPackageAvailable() {
        return false;
    }

    @Override
    public BookState getCurrentState() {
        // Null until setCurrentState is called, since the field has no initial value.
        return currentState;
    }

    @Override
    public void setCurrentState(BookState currenState) {
        this.currentState = currenState;
    }

    @Override
    public EBookType getReaderType() {
        // Returns eBooktype, the same value as geteBooktype. Only seteBooktype changes it.
        return eBooktype;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailCollformobile() {
        return mThumbnailCollformobile;
    }

    @Override
    public ArrayList<ThumbnailVO> getmThumbnailColl() {
        return mThumbnailColl;
    }

    @Override
    public ArrayList<ThumbnailVO> getallBooksPagesCollection() {
        return allBooksPagesCollection;
    }

    @Override
    public ArrayList<ThumbnailVO> getallthumbanail() {
        return allthumbanail;
    }

    @Override
    public ArrayList<AudioSyncWordInfo> getaudioSyncWordInfos() {
        return audioSyncWordInfos;
    }

    @Override
    public ArrayList<LinkVO> getLinkColl() {
        return linkColl;
    }

    @Override
    public boolean IsClassAssociated() {
        return false;
    }

    @Override
    public boolean isShowFolio() {
        // Starts false until setShowFolio is called.
        return showFolio;
    }

    @Override
    public void setShowFolio(boolean showFolio) {
        this.showFolio = showFolio;
    }

    @Override
    public boolean isBookDownloaded() {
        // Always returns true, whatever bookFilePath holds, so every BookVO reports itself as
        // downloaded.
        return true;
    }

    @Override
    public boolean isBookDownloading() {
        return false;
    }

    @Override
    public void setBookPages(int totalPages) {
        // Writes the same field as setTotalPage, so whichever of the two runs last decides both
        // getTotalPage and getBookPages.
        this.totalPage = totalPages;
    }

    @Override
    public void setBookEncrypt(boolean isEncrypted) {
        // Writes the same flag as setEncrypt, so isEncrypt and isBookEncrypt change together.
        this.encrypt = isEncrypted;
    }
}
