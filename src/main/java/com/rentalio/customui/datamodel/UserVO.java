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

	private boolean highlightSharedWithUser;
	private boolean highlightRecieveWithUser;
	private boolean actionTaken;

	/** Whether the user's notes are shared with this user. */
	public boolean ishighlightSharedWithUser() {
		return highlightSharedWithUser;
	}

	public void sethighlightSharedWithUser(boolean highlightSharedWithUser) {
		this.highlightSharedWithUser = highlightSharedWithUser;
	}

	/** Whether this user's notes are received. */
	public boolean ishighlightRecieveWithUser() {
		return highlightRecieveWithUser;
	}

	public void sethighlightRecieveWithUser(boolean highlightRecieveWithUser) {
		this.highlightRecieveWithUser = highlightRecieveWithUser;
	}

	/** Marks that the sharing choice was changed and must be sent. */
	public void setActionTaken(boolean actionTaken) {
		this.actionTaken = actionTaken;
	}
}
