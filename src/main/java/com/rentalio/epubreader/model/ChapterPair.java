/*
 * Holds one two-page spread for the reader: a left page and a right page, where the right page
 * stays null when a spread has only one page.
 */
package com.rentalio.epubreader.model;

import com.rentalio.epubreader.datamodel.PageInfo;

public class ChapterPair {
    private PageInfo left;
    private PageInfo right;

    public PageInfo getLeft() {
        return left;
    }

    public PageInfo getRight() {
        return right;
    }

    public void setLeft(PageInfo left) {
        this.left = left;
    }

    public void setRight(PageInfo right) {
        this.right = right;
    }
}
