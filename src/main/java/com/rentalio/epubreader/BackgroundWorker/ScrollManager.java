package com.rentalio.epubreader.BackgroundWorker;

import android.content.res.Resources;

/**
 * Size of the chapter the paginated view shows: its scroll height and width as the page script
 * reports them, and the width of one page (the screen's).
 */
public class ScrollManager {

    private static ScrollManager instance;
    private int scrollHeight;
    private int scrollWidth;

    public static ScrollManager getInstance() {
        if (instance == null) {
            instance = new ScrollManager();
        }
        return instance;
    }

    public void setScrollHeight(int scrollHeight) {
        this.scrollHeight = scrollHeight;
    }

    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    public int getPageWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
