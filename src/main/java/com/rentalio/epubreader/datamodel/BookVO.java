package com.rentalio.epubreader.datamodel;

import java.util.ArrayList;

/**
 * An EPUB as the reader's database stores it: its id, where it lies, its manifest and spine.
 */
public class BookVO {
    private long bookID;
    private String bookFilePath;
    private final ArrayList<Manifest> manifestList = new ArrayList<>();
    private final ArrayList<String> spineList = new ArrayList<>();

    /**
     * One manifest item of the package document.
     */
    public class Manifest {
        public String id;
        public String href;
    }

    public long getBookID() {
        return bookID;
    }

    public void setBookID(long bookID) {
        this.bookID = bookID;
    }

    /**
     * The folder the book was unpacked into.
     */
    public String getBookFilePath() {
        return bookFilePath;
    }

    public void setBookFilePath(String bookFilePath) {
        this.bookFilePath = bookFilePath;
    }

    public ArrayList<Manifest> getManifestList() {
        return manifestList;
    }

    /** The manifest ids of the spine items, in reading order. */
    public ArrayList<String> getSpineList() {
        return spineList;
    }
}
