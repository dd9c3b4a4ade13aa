package com.rentalio.epubreader.fixedepubreader.Views;

/**
 * One page of a fixed-layout book shown on its own: the path of its file.
 */
public class PageEntry {
    private String page;

    public String getPage() {
        return page;
    }

    public void setPath(String page) {
        this.page = page;
    }
}
