package com.rentalio.customui.datamodel;

/**
 * A bookmark of the user in a book (for an audio/video book: a position in seconds). Only the
 * members the audio/video book player uses, until the reader's part adds the rest.
 */
public class BookMarkVO {
    private long localID;
    private String bookmarkTitle;
    private String chaptername;
    private String fileName;
    private long currentTime;
    private String dateTime;
    private String mode;
    private String folioID;
    private int bookmarkPageID;
    private boolean syncStatus;

    public long getLocalID() { return localID; }
    public void setLocalID(long localID) { this.localID = localID; }
    public String getBookmarkTitle() { return bookmarkTitle; }
    public void setBookmarkTitle(String bookmarkTitle) { this.bookmarkTitle = bookmarkTitle; }
    public String getChaptername() { return chaptername; }
    public void setChaptername(String chaptername) { this.chaptername = chaptername; }
    public String getFileName() { return fileName; }
    public void setFileName(String fileName) { this.fileName = fileName; }
    public long getCurrentTime() { return currentTime; }
    public void setCurrentTime(long currentTime) { this.currentTime = currentTime; }
    public String getDateTime() { return dateTime; }
    public void setDateTime(String dateTime) { this.dateTime = dateTime; }
    public String getMode() { return mode; }
    public void setMode(String mode) { this.mode = mode; }
    public String getFolioID() { return folioID; }
    public void setFolioID(String folioID) { this.folioID = folioID; }
    public int getBookmarkPageID() { return bookmarkPageID; }
    public void setBookmarkPageID(int bookmarkPageID) { this.bookmarkPageID = bookmarkPageID; }
    public boolean getSyncStatus() { return syncStatus; }
    public void setSyncStatus(boolean syncStatus) { this.syncStatus = syncStatus; }
}
