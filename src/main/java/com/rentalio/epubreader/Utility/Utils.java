package com.rentalio.epubreader.Utility;

/**
 * The reader's helpers under the name the EPUB engine and the screens use; they are written once,
 * in {@link com.rentalio.commons.utils.Utils}.
 */
public class Utils extends com.rentalio.commons.utils.Utils {
}
