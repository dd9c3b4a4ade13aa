package com.rentalio.bookreader.views.link;

/**
 * One SCORM activity's data in a book: its sco id, the cmi.core state, the class, page and
 * activity it belongs to, and whether it is synced with the server.
 */
public class ScormVO {

	private int mSCO_ID;
	private String mCMICORE;
	private String mCLASS_ID;
	private long mBOOK_ID;
	private String mDEVICE_ID;
	private String mDEVICE_TYPE;
	private boolean mIsSync;
	private String mPageID;
	private String mActivityName;

	public int getmSCO_ID() {
		return mSCO_ID;
	}

	public void setmSCO_ID(int mSCO_ID) {
		this.mSCO_ID = mSCO_ID;
	}

	public String getmCMICORE() {
		return mCMICORE;
	}

	public void setmCMICORE(String mCMICORE) {
		this.mCMICORE = mCMICORE;
	}

	public String getmCLASS_ID() {
		return mCLASS_ID;
	}

	public void setmCLASS_ID(String mCLASS_ID) {
		this.mCLASS_ID = mCLASS_ID;
	}

	public long getmBOOK_ID() {
		return mBOOK_ID;
	}

	public String getmDEVICE_ID() {
		return mDEVICE_ID;
	}

	public String getmDEVICE_TYPE() {
		return mDEVICE_TYPE;
	}

	public boolean ismIsSync() {
		return mIsSync;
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
}
