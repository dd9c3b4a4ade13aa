package com.rentalio.kitaboocloud.bookshelf_5_0;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {
    /** The instant of a "yyyy-MM-dd HH:mm:ss" string read in the device's own time zone. */
    public static long getLocalTimeStamp(String localDate) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(localDate).getTime();
    }
}
