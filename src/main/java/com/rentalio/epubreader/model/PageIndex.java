/*
 * Receives the page path list and page count that the book loader reports.
 */
package com.rentalio.epubreader.model;

import java.util.ArrayList;

public class PageIndex {
    public void setPagePaths(ArrayList<String> pagePaths) {
    }

    public void setPageCount(int size) {
    }
}
