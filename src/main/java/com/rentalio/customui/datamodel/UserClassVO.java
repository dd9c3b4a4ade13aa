/*
 * Extends the cloud class of the same name with the reader's own data about a class. It adds the
 * user's role, suspend data, the student list, two sets of user ids for sharing and receiving, and
 * counters of highlights and notes. The list and the sets are created once and have getters but no
 * setters, so callers change them in place through the getters and they are never null. The
 * counters are plain values that callers compute and set.
 */
package com.rentalio.customui.datamodel;

import com.rentalio.customui.interfaces.IUser;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A class the book is read in, with its students, whom the user shares highlights with or receives
 * them from, and the user's highlight and note counts in it: the class of the shelf, as the reader
 * keeps it.
 */
public class UserClassVO extends com.rentalio.kitaboocloud.datamodel.UserClassVO {
	private String roleID;
	private String roleName;
	/**
	 * Stored as an opaque string, and nothing here reads its content.
	 */
	private String suspendData;
	/**
	 * Holds IUser, so any implementation of that interface can be listed.
	 */
	private ArrayList<IUser> studentList = new ArrayList<>();
	/**
	 * A set of ids, so adding the same id twice keeps it once, and the order is not defined. The
	 * ids are Integer, so a caller holding a long id must narrow it first, because a Long never
	 * matches contains on this set.
	 */
	private HashSet<Integer> shareUserList = new HashSet<>();
	/**
	 * Follows the same rules as shareUserList: it keeps one copy of each id, has no order and
	 * takes Integer ids.
	 */
	private HashSet<Integer> recieveUserList = new HashSet<>();
	/**
	 * Every counter starts at 0, and its setter replaces the stored value rather than adding to
	 * it.
	 */
	private int totalHighlightsShared;
	private int totalImpHighlightsShared;
	private int totalImpHightlightCreated;
	private int totalNormalHightlightCreated;
	private int totalNotesCreated;
	private int totalNotesDeleted;
	private int totalNotesShared;

	public String getRoleID() {
		return roleID;
	}

	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getSuspendData() {
		return suspendData;
	}

	public void setSuspendData(String suspendData) {
		this.suspendData = suspendData;
	}

	public ArrayList<IUser> getStudentList() {
		return studentList;
	}

	public HashSet<Integer> getShareUserList() {
		return shareUserList;
	}

	public HashSet<Integer> getRecieveUserList() {
		return recieveUserList;
	}

	public int getTotalHighlightsShared() {
		return totalHighlightsShared;
	}

	public void setTotalHighlightsShared(int totalHighlightsShared) {
		this.totalHighlightsShared = totalHighlightsShared;
	}

	public int getTotalImpHighlightsShared() {
		return totalImpHighlightsShared;
	}

	public void setTotalImpHighlightsShared(int totalImpHighlightsShared) {
		this.totalImpHighlightsShared = totalImpHighlightsShared;
	}

	public int getTotalImpHightlightCreated() {
		return totalImpHightlightCreated;
	}

	public void setTotalImpHightlightCreated(int totalImpHightlightCreated) {
		this.totalImpHightlightCreated = totalImpHightlightCreated;
	}

	public int getTotalNormalHightlightCreated() {
		return totalNormalHightlightCreated;
	}

	public void setTotalNormalHightlightCreated(int totalNormalHightlightCreated) {
		this.totalNormalHightlightCreated = totalNormalHightlightCreated;
	}

	public int getTotalNotesCreated() {
		return totalNotesCreated;
	}

	public void setTotalNotesCreated(int totalNotesCreated) {
		this.totalNotesCreated = totalNotesCreated;
	}

	public int getTotalNotesDeleted() {
		return totalNotesDeleted;
	}

	public void setTotalNotesDeleted(int totalNotesDeleted) {
		this.totalNotesDeleted = totalNotesDeleted;
	}

	public int getTotalNotesShared() {
		return totalNotesShared;
	}

	public void setTotalNotesShared(int totalNotesShared) {
		this.totalNotesShared = totalNotesShared;
	}
}
