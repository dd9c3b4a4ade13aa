package com.rentalio.kitaboocloud.interfaces;

/** A bookshelf category (one tab of the shelf). */
public interface IUserCategory {
    long getCategoryId();

    String getCatagoryName();

    String getSubCategoryName();
}
