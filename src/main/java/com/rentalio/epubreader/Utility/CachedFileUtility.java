package com.rentalio.epubreader.Utility;

import android.content.Context;

import com.rentalio.bookreader.utils.encryptionFixed.ConversionUtils;

/**
 * Decrypted copies of a book's media files, as ConversionUtils makes them: type 0 audio and 1
 * video give a path, 4 an image file; 5 (an SVG image) is read as an image file too.
 */
public class CachedFileUtility {

    public static Object getCachedFile(Context context, String path, int type, String key) throws Exception {
        if (type == 5) {
            type = ConversionUtils.TYPE_IMAGE_FILE;
        }
        return ConversionUtils.getAssetFromPath(context, path, type, key);
    }
}
