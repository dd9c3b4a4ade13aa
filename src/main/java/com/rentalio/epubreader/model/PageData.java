/*
 * Bundles two views of the same page paths: one PageEntry per page, and the FirstPageSpec spreads
 * built from consecutive pages. BookLoader.buildPageData fills both lists.
 */
package com.rentalio.epubreader.model;

import com.rentalio.epubreader.fixedepubreader.Views.FirstPageSpec;
import com.rentalio.epubreader.fixedepubreader.Views.PageEntry;

import java.util.ArrayList;

public class PageData {
    private ArrayList<PageEntry> entries;
    private ArrayList<FirstPageSpec> spreads;

    public ArrayList<FirstPageSpec> getSpreads() {
        return spreads;
    }

    public ArrayList<PageEntry> getEntries() {
        return entries;
    }

    public void setSpreads(ArrayList<FirstPageSpec> spreads) {
        this.spreads = spreads;
    }

    public void setEntries(ArrayList<PageEntry> entries) {
        this.entries = entries;
    }
}
