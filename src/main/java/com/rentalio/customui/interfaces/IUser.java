package com.rentalio.customui.interfaces;

/**
 * A member of a class, with whether the user shares highlights with them and receives theirs.
 */
public interface IUser {
	long getUserID();

	String getRoleName();

	boolean ishighlightSharedWithUser();

	boolean ishighlightRecieveWithUser();
}
