package com.rentalio.kitaboo.constants;

public class Constants {
    public static final boolean IS_DEBUG_ENABLED = false;
    /** Folder, under the app's files, that holds the downloaded books. */
    public static String ROOTFOLDER = "CloudReader";
    /** The books root: the storage folder, then ROOTFOLDER (set at start). */
    public static String ALLBOOKROOTPATH = "";

    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }
}
