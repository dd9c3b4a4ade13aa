package com.rentalio.kitaboo.constants.utils;

import com.rentalio.kitaboo.constants.Constants;

/** Shelf helpers; only the member the audio/video book player uses, until the shelf part adds the rest. */
public class Utils {
    /** The folder a downloaded book is unpacked in: the books root, then the book's id. */
    public static String getBookFolderPathCompat(String bookId, String bookISBN) {
        return Constants.ALLBOOKROOTPATH + "/" + bookId;
    }
}
