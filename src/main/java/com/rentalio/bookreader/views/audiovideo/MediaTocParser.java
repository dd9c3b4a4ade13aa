package com.rentalio.bookreader.views.audiovideo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The table of contents of an audio or video book, as its toc.json (or videoTOC.json) holds it;
 * the book details read it with Gson and hand it to the player.
 */
public class MediaTocParser implements Serializable {

    private String title;
    private String description;
    private ArrayList<MediaTocItem> toc;

    /** One chapter: its name, description and media url (with its "#t=" start time). */
    public static class MediaTocItem implements Serializable {
        private String name;
        private String description;
        private String url;
    }
}
