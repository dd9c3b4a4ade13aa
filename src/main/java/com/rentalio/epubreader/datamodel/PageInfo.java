/*
 * Describes one page of a chapter for the navigation and page interfaces: page, chapter and folio
 * identifiers, chapter name and title, per-page content counters, bookmark paths and a list of
 * markup links. Values only enter through setters and leave through getters, with no checks or
 * derived state. Several interface getters return fixed values instead of fields, and some fields
 * are reached through two method pairs that share one field.
 */
package com.rentalio.epubreader.datamodel;

import com.rentalio.commons.datamodel.IPage;
import com.rentalio.commons.datamodel.LinkVO;
import com.rentalio.customui.datamodel.BookMarkVO;
import com.rentalio.customui.interfaces.INavigation;

import java.util.ArrayList;

public class PageInfo implements INavigation, IPage {
    private int pageID;
    private String folioID;
    private int chapterID;
    /**
     * Public as well as settable through setChapterName, so code may write it directly;
     * getChapterName returns whichever write came last.
     */
    public String chapterName;
    /**
     * Starts null; setMarkupsList keeps the reference it is given, so the getter returns that same
     * list and later changes to it show through.
     */
    private ArrayList<LinkVO> markupsList;
    /**
     * Kept as text and defaults to "0", so getOpenTimeStamp returns "0" before any set, though
     * setOpenTimeStamp accepts null.
     */
    private String openTimeStamp = "0";
    private String chapterTitle; 
    private int startOffset = 0; 
    private int paragraphCount = 0;   
    private int imageCount = 0;
    private int noteCount = 0;
    private int bookmarkCount = 0;
    private int linkCount = 0;  
    private int annotationCount = 0;  
    private int wordCount = 0;
    private int videoCount = 0;
    private int audioCount = 0;  
    private int quizCount = 0; 
    private int mediaCount=0;
    /**
     * Both bookmark paths start as empty strings rather than null; getBookmarkPath and
     * getBookmarkPathRaw read this same field, and setBookmarkPath and setBookmarkPathRaw both
     * overwrite it.
     */
    private String bookmarkPath = "";
    private String cfiBookmarkPath = ""; 
    ArrayList<LinkVO> listLinkVO = new ArrayList<LinkVO>();
    
    public void setLegacyIndex(int pageNumber) {
       
    }

    public PageInfo() {
        super();
    }

    public int getLinkCount() {
        return linkCount;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public void setAnnotationCount(int count) {
        annotationCount = count;
        
    }

    public void setBookmarks(ArrayList<BookMarkVO> savedBookmarks) {
        
    }

    public int getAnnotationCount() {
        return annotationCount;
    }

    public int getImageCount() {
        return imageCount;
    }

  
   
    public int getNoteCount() {
        return noteCount;
    }

    

    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Anchor, base URL and href are always null here, and start and end word ids are always 0,
     * whatever the setters have stored.
     */
    @Override
    public String getAnchor() {
        return null;
    }

    @Override
    public String getBookmarkPath() {
       return bookmarkPath;
    }

    @Override
    public String getCFIBookMarkPath() {
        return cfiBookmarkPath;
    }

    /**
     * getChapterID and getChapterId both read chapterID, so the two always agree.
     */
    @Override
    public int getChapterID() {
        return chapterID;
    }

    @Override
    public int getChapterId() {
        return chapterID;
    }

    @Override
    public String getChapterName() {
       return chapterName;
    }

    @Override
    public String getChaptertittle() {
      return chapterTitle;
    }

    @Override
    public String getBaseUrl() {
        return null;
    }

    @Override
    public int getEndWordId() {
        return 0;
    }

    @Override
    public String getFolioID() {
        return folioID;
    }

    @Override
    public String getHref() {
        return null;
    }

    @Override
    public ArrayList<LinkVO> getMarkupsList() {
       return markupsList;
    }

    @Override
    public String getOpenTimeStamp() {
       return openTimeStamp;
    }

    @Override
    public int getPageID() {
        return pageID;
    }

    public int getParagraphCount() {
        return paragraphCount;
    }

    @Override
    public int getStartWordId() {
        return 0;
    }
    
    public int getVideoCount() {
        return videoCount;
    }
    
    public int getMediaCount() {
        return mediaCount;
    }
    
    public int getQuizCount() {
        return quizCount;
    }

    public int getAudioCount() {
        return audioCount;
    }

    public int getWordCount() {
        return wordCount;
    }

    public String getBookmarkPathRaw() {
        return bookmarkPath;
    }

    @Override
    public void setBookmarkPath(String path) {
       bookmarkPath = path;
        
    }

    @Override
    public void setCFIBookMarkPath(String path) {
        cfiBookmarkPath = path;
        
    }

    @Override
    public void setChapterID(int chapterID) {
       this.chapterID = chapterID;
        
    }

    @Override
    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
        
    }

    @Override
    public void setFolioID(String folioID) {
    this.folioID = folioID;
        
    }

   

    @Override
    public void setMarkupsList(ArrayList<LinkVO> markupsList) {
        this.markupsList = markupsList;
        
    }

    @Override
    public void setOpenTimeStamp(String openTimeStamp) {
        this.openTimeStamp = openTimeStamp;
        
    }

    @Override
    public void setPageID(int pageID) {
       this.pageID = pageID;
        
    }

    public void setChapterTitle(String chTitle) {
       chapterTitle = chTitle;
        
    }

    /**
     * Stores the count as given with no range check, so a negative value is kept.
     */
    public void setBookmarkCount(int length) {
        bookmarkCount = length;
        
    }

    public void setImageCount(int imageCount2) {
        imageCount = imageCount2;
        
    }

    /**
     * The offset defaults to 0 and is stored as given; no bound is enforced.
     */
    public void setStartOffset(int offset) {
       startOffset = offset;
        
    }

    public void setBookmarkPathRaw(String path) {
       bookmarkPath = path;
        
    }

   
}
