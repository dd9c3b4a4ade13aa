/*
 * Holds one shelf category as plain fields plus the list of its loaded books, read through the
 * IUserCategory accessors and filled in by setters.
 */
package com.rentalio.kitaboocloud.datamodel;

import com.rentalio.kitaboocloud.interfaces.IUserCategory;

import java.util.ArrayList;

/**
 * A shelf category with its books. getNumberOfBooks is the count the server reports, which may be
 * more than the books loaded so far.
 */
public class UserCategoryVO implements IUserCategory {
    private long categoryId;
    private String categoryName;
    private String modifiedName;
    private String subCategoryName;
    private String categoryImage;
    private long numberOfBooks;
    /**
     * Starts as an empty list, so getNoOfBooks reports zero rather than failing until books are
     * set. The getter hands out this same list, so any change made through it changes the
     * category.
     */
    private ArrayList<UserBookVO> categoryBooks = new ArrayList<UserBookVO>();

    @Override
    public long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(long categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public String getCatagoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setModifiedName(String modifiedName) {
        this.modifiedName = modifiedName;
    }

    @Override
    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public void setCategoryImage(String categoryImage) {
        this.categoryImage = categoryImage;
    }

    public long getNumberOfBooks() {
        return numberOfBooks;
    }

    public void setNumberOfBooks(long numberOfBooks) {
        this.numberOfBooks = numberOfBooks;
    }

    public ArrayList<UserBookVO> getCategoryBooks() {
        return categoryBooks;
    }

    /**
     * setCategoryBooks and setBooks both replace the whole list with the one passed in and keep no
     * copy; passing null makes getNoOfBooks report 0.
     */
    public void setCategoryBooks(ArrayList<UserBookVO> categoryBooks) {
        this.categoryBooks = categoryBooks;
    }

    public void setBooks(ArrayList<UserBookVO> books) {
        this.categoryBooks = books;
    }

    /** The number of books loaded into the category. */
    public int getNoOfBooks() {
        // Example: after setBooks with three books this returns 3, even if setNumberOfBooks stored
        // 40.
        return categoryBooks == null ? 0 : categoryBooks.size();
    }
}
