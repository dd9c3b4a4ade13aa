package com.rentalio.epubreader.model;

/**
 * A table of contents entry as the fixed-layout loader pairs it with pages: its title and the
 * page it points at.
 */
public class TocItem2 {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
