package com.rentalio.customui.datamodel;

/**
 * A user as the reader's marks name them: who created a highlight, a note or a pen mark.
 */
public class UserVO {
	private long userID;

	public long getUserID() {
		return userID;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}
}
