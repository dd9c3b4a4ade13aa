/*
 * Holds a fixed-layout book's table of contents entries and its page hrefs and spine ids as three
 * separate lists. Each field starts as an empty list. The setters store the list they are given,
 * so later changes the caller makes to that list show through the getters.
 */
package com.rentalio.epubreader.fixedepubreader.Views;

import com.rentalio.epubreader.model.TocItem2;

import java.util.ArrayList;

/**
 * A fixed-layout book's pages in spine order (their manifest hrefs and spine ids) with its table of
 * contents entries.
 */
public class BookContentData {
    private ArrayList<TocItem2> tocItems = new ArrayList<>();
    private ArrayList<String> pageHrefs = new ArrayList<>();
    private ArrayList<String> spineIds = new ArrayList<>();

    public ArrayList<TocItem2> getTocItems() {
        return tocItems;
    }

    public void setTocItems(ArrayList<TocItem2> tocItems) {
        this.tocItems = tocItems;
    }

    public ArrayList<String> getPageHrefs() {
        return pageHrefs;
    }

    /**
     * Returns the same list object as getPageHrefs, so a change made through either getter shows
     * in both.
     */
    public ArrayList<String> getContentPaths() {
        return pageHrefs;
    }

    public void setPageHrefs(ArrayList<String> pageHrefs) {
        this.pageHrefs = pageHrefs;
    }

    public ArrayList<String> getSpineIds() {
        return spineIds;
    }

    public void setSpineIds(ArrayList<String> spineIds) {
        this.spineIds = spineIds;
    }
}
