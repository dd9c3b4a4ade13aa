/*
 * Holds one SCORM progress record as plain strings plus a sync flag. Each field has one getter and
 * one setter, with no checks or conversion, so any value, null included, is stored and returned as
 * given.
 */
package com.rentalio.bookreader.views.link;

/**
 * A SCORM activity's progress in a book: its SCO id, the class and device it was made on, its
 * cmi.core data and whether the server has it.
 */
public class ScormVO {
    /**
     * Ids are kept as strings here, even the book id, which KitabooFixedBook holds as a long.
     */
    private String mSCO_ID;
    private String mBOOK_ID;
    private String mCLASS_ID;
    /**
     * The cmi.core data is kept as one unparsed string.
     */
    private String mCMICORE;
    private String mDEVICE_ID;
    private String mDEVICE_TYPE;
    private String mPageID;
    private String mActivityName;
    /**
     * Starts false, Java's default, so a new record reads as not yet on the server until
     * setmIsSync(true) is called.
     */
    private boolean mIsSync;

    public String getmSCO_ID() {
        return mSCO_ID;
    }

    public void setmSCO_ID(String mSCO_ID) {
        this.mSCO_ID = mSCO_ID;
    }

    public String getmBOOK_ID() {
        return mBOOK_ID;
    }

    public void setmBOOK_ID(String mBOOK_ID) {
        this.mBOOK_ID = mBOOK_ID;
    }

    public String getmCLASS_ID() {
        return mCLASS_ID;
    }

    public void setmCLASS_ID(String mCLASS_ID) {
        this.mCLASS_ID = mCLASS_ID;
    }

    public String getmCMICORE() {
        return mCMICORE;
    }

    public void setmCMICORE(String mCMICORE) {
        this.mCMICORE = mCMICORE;
    }

    public String getmDEVICE_ID() {
        return mDEVICE_ID;
    }

    public void setmDEVICE_ID(String mDEVICE_ID) {
        this.mDEVICE_ID = mDEVICE_ID;
    }

    public String getmDEVICE_TYPE() {
        return mDEVICE_TYPE;
    }

    public void setmDEVICE_TYPE(String mDEVICE_TYPE) {
        this.mDEVICE_TYPE = mDEVICE_TYPE;
    }

    public String getmPageID() {
        return mPageID;
    }

    public void setmPageID(String mPageID) {
        this.mPageID = mPageID;
    }

    public String getmActivityName() {
        return mActivityName;
    }

    public void setmActivityName(String mActivityName) {
        this.mActivityName = mActivityName;
    }

    /**
     * The accessor names keep the m prefix of their fields, as in ismIsSync and getmSCO_ID.
     */
    public boolean ismIsSync() {
        return mIsSync;
    }

    public void setmIsSync(boolean mIsSync) {
        this.mIsSync = mIsSync;
    }
}
