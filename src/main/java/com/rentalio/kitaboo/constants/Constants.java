package com.rentalio.kitaboo.constants;

public class Constants {
    public static final boolean IS_DEBUG_ENABLED = false;
    /** Folder, under the app's files, that holds the downloaded books. */
    public static String ROOTFOLDER = "CloudReader";

    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }
}
