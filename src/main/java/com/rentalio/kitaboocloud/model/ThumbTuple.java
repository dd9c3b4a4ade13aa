package com.rentalio.kitaboocloud.model;

/** One preview page of a book: its thumbnail and its full-size image. */
public class ThumbTuple {
    private final String thumb;
    private final String highResThumb;
    /** A stand-in entry shown while no preview is available. */
    private final boolean isDummy;

    public ThumbTuple(String thumb, String highResThumb, boolean isDummy) {
        this.thumb = thumb;
        this.highResThumb = highResThumb;
        this.isDummy = isDummy;
    }

    public String getThumb() {
        return thumb;
    }

    public String getHighResThumb() {
        return highResThumb;
    }

    public boolean isDummy() {
        return isDummy;
    }
}
