package com.rentalio.kitaboocloud.interfaces;

import android.os.Parcelable;

/** A member of a class; parcelable, since classes travel between screens with their learners. */
public interface IUser extends Parcelable {
    long getUserID();

    String getFirstName();

    String getLastName();

    String getProfilePic();
}
