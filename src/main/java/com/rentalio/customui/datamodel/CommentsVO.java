/*
 * Holds one comment's text, its author's id, its time and the name to show. userID and dateTime
 * can be set but have no getters here, so the only values this class hands back are the text and
 * the display name.
 */
package com.rentalio.customui.datamodel;

/**
 * One comment on a shared note.
 */
public class CommentsVO {
	private String commentData;
	private long userID;
	private String dateTime;
	private String displayName;

	public String getCommentData() {
		return commentData;
	}

	public void setCommentData(String commentData) {
		this.commentData = commentData;
	}

	public void setUserID(long userID) {
		this.userID = userID;
	}

	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
}
