package com.rentalio.kitaboocloud.interfaces;

import android.os.Parcelable;

import java.util.ArrayList;

/** A class (teacher and learners) a book is assigned to. */
public interface IClass extends Parcelable {
    String getID();

    String getName();

    String getLastPageSync();

    ArrayList<IUser> getLearnerList();
}
