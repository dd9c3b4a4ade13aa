package com.rentalio.kitaboocloud.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Book expiry: dates from the server are GMT, "yyyy-MM-dd HH:mm:ss".
 */
public class BookExpiryUtils {
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** The instant of a GMT date string from the server. */
    public static long gmtToLocalDateMillis(String gmtDate) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.parse(gmtDate).getTime();
    }
}
