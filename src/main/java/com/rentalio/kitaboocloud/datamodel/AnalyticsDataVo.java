/*
 * Holds reading figures for a class or for one student, as the text they arrive in; a class holds
 * its students as nested entries of the same type. Only getavgSessionTime and gettotalTime turn
 * their text into numbers. Every other getter returns the raw string, which is null when never
 * set. The setters neither check nor convert anything, so bad text only shows up when one of the
 * two numeric getters parses it.
 */
package com.rentalio.kitaboocloud.datamodel;

import java.util.ArrayList;

/**
 * Reading analytics of a class or of one student in it; a class entry holds its students' entries
 * in getUserColl.
 */
public class AnalyticsDataVo {
    private String name;
    private String ID;
    /**
     * Read by getUserID and written by setUserId; stays 0 until set.
     */
    private long userID;
    /**
     * Held as text, like the other counts; no getter converts it.
     */
    private String totalPages;
    /**
     * Null until setUserColl, also for a student entry. The setter stores the list reference it is
     * given, so later changes to that list show here.
     */
    private ArrayList<AnalyticsDataVo> userColl;
    private String avgPageReadPerSession;
    private String avgSessionTime;
    private String bookAssigned;
    private String bookOpened;
    private String highLightCreated;
    private String highLightShared;
    private String noteCreated;
    private String noteShared;
    private String pagesRead;
    private String resourcesCreated;
    private String resourcesViewed;
    private String totalSession;
    private String totalTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUserID() {
        return userID;
    }

    public void setUserId(long userID) {
        this.userID = userID;
    }

    public String getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(String totalPages) {
        this.totalPages = totalPages;
    }

    public ArrayList<AnalyticsDataVo> getUserColl() {
        return userColl;
    }

    public void setUserColl(ArrayList<AnalyticsDataVo> userColl) {
        this.userColl = userColl;
    }

    /** The id of the class or student the figures are of. */
    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getavgPageReadPerSession() {
        return avgPageReadPerSession;
    }

    public void setavgPageReadPerSession(String avgPageReadPerSession) {
        this.avgPageReadPerSession = avgPageReadPerSession;
    }

    /** As a number, for the analytics cards. */
    public int getavgSessionTime() {
        // Null counts as 0. Any other text is parsed as a double and the int cast truncates toward
        // zero, so "12.9" gives 12 and "-0.5" gives 0. Text that is not a number makes parseDouble
        // throw NumberFormatException.
        return avgSessionTime == null ? 0 : (int) Double.parseDouble(avgSessionTime);
    }

    public void setavgSessionTime(String avgSessionTime) {
        this.avgSessionTime = avgSessionTime;
    }

    public String getbookAssigned() {
        return bookAssigned;
    }

    public void setbookAssigned(String bookAssigned) {
        this.bookAssigned = bookAssigned;
    }

    public String getbookOpened() {
        return bookOpened;
    }

    public void setbookOpened(String bookOpened) {
        this.bookOpened = bookOpened;
    }

    public String gethighLightCreated() {
        return highLightCreated;
    }

    public void sethighLightCreated(String highLightCreated) {
        this.highLightCreated = highLightCreated;
    }

    public String gethighLightShared() {
        return highLightShared;
    }

    public void sethighLightShared(String highLightShared) {
        this.highLightShared = highLightShared;
    }

    public String getnoteCreated() {
        return noteCreated;
    }

    public void setnoteCreated(String noteCreated) {
        this.noteCreated = noteCreated;
    }

    public String getnoteShared() {
        return noteShared;
    }

    public void setnoteShared(String noteShared) {
        this.noteShared = noteShared;
    }

    public String getpagesRead() {
        return pagesRead;
    }

    public void setpagesRead(String pagesRead) {
        this.pagesRead = pagesRead;
    }

    public String getresourcesCreated() {
        return resourcesCreated;
    }

    public void setresourcesCreated(String resourcesCreated) {
        this.resourcesCreated = resourcesCreated;
    }

    public String getresourcesViewed() {
        return resourcesViewed;
    }

    public void setresourcesViewed(String resourcesViewed) {
        this.resourcesViewed = resourcesViewed;
    }

    public String gettotalSession() {
        return totalSession;
    }

    public void settotalSession(String totalSession) {
        this.totalSession = totalSession;
    }

    /** As a number, for the analytics cards. */
    public int gettotalTime() {
        // Integer.parseInt accepts only whole-number text: "45" gives 45, while "45.0", other text
        // or a totalTime never set throws NumberFormatException.
        return Integer.parseInt(totalTime);
    }

    public void settotalTime(String totalTime) {
        this.totalTime = totalTime;
    }
}
