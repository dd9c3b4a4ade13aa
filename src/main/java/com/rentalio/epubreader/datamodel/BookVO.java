package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.Constants.EBookType;
import com.rentalio.commons.datamodel.IBook;
import com.rentalio.customui.datamodel.SearchItemVO;
import com.rentalio.customui.toc.TableOfContentVO;
import com.rentalio.epubreader.fixedepubreader.enums.BOOK_TYPE;
import com.rentalio.epubreader.fixedepubreader.enums.LayoutType;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An EPUB as the reader knows it: its package (manifest and spine), where it lies, how it is
 * encrypted and laid out, and what the reader built from it (table of contents, pages, search
 * entries).
 */
public class BookVO implements IBook {

    private long bookID;
    private String bookTitle;
    private String bookFilePath;
    private String cssPath;
    private boolean encrypt;
    private String epubEncryptionType = "";
    private EBookType eBooktype;
    private BOOK_TYPE bookType = BOOK_TYPE.EPUB;
    private LayoutType epubType;
    private boolean mIsFixedLayout;
    private int totalPage;
    private ArrayList<String> totalPagePath = new ArrayList<>();
    private final ArrayList<Manifest> manifestList = new ArrayList<>();
    private final HashMap<String, String> manifestIDs = new HashMap<>();
    private final ArrayList<String> spineList = new ArrayList<>();
    private ArrayList<TableOfContentVO> tocdata;
    private ArrayList<SearchItemVO> searchlist;
    private ArrayList<PageInfo> allPageColl;
    private ArrayList<ReadingPosition[]> pageViewerPageColl;

    /**
     * One manifest item of the package document; a missing attribute is "".
     */
    public class Manifest {
        public String id;
        public String href;
        public String mediaType;
        public String mediaOverlay;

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
        return totalPagePath;
    }

    public void setTotalPagePath(ArrayList<String> totalPagePath) {
        this.totalPagePath = totalPagePath;
    }

    public void addManifest(Manifest manifest) {
        manifestList.add(manifest);
        manifestIDs.put(manifest.id, manifest.href);
    }

    public ArrayList<Manifest> getManifestList() {
        return manifestList;
    }

    public Manifest getManifestItem(int index) {
        return manifestList.get(index);
    }

    /**
     * Manifest hrefs by item id.
     */
    public HashMap<String, String> getManifestIDs() {
        return manifestIDs;
    }

    public void addSpine(String idRef) {
        spineList.add(idRef);
    }

    /**
     * Item ids of the spine, in reading order.
     */
    public ArrayList<String> getSpineList() {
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
}
