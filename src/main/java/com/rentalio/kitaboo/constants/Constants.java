package com.rentalio.kitaboo.constants;

public class Constants {
    public static final boolean IS_DEBUG_ENABLED = false;
    /** Folder, under the app's files, that holds the downloaded books. */
    public static String ROOTFOLDER = "CloudReader";

    public static String getROOTFOLDER() {
        return ROOTFOLDER;
    }

    /** The app's storage root, and the books folder under it (ends with "/"); set at start. */
    public static String DATA = "";
    public static String ALLBOOKROOTPATH = "";
    /** The user token a launch link (custom URL) brings in. */
    public static String CUSTOME_URL_TOKEN = "";
}
