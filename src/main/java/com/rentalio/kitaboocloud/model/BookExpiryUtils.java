package com.rentalio.kitaboocloud.model;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Book expiry: dates from the server are GMT, "yyyy-MM-dd HH:mm:ss". The user file records the
 * sign-in time and when each book was downloaded; a book is refused once the time is past both
 * its expiry and its download time.
 */
public class BookExpiryUtils {
    private static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String USER_FILE_NAME = "bookExpiryUser.json";
    private static final String LOGIN_TIME = "loginTime";
    private static final String DOWNLOAD_TIMES = "downloadTimes";

    /**
     * The instant of a GMT date string from the server, in milliseconds since 1970. A date that
     * can't be read gives 0, a time every book has passed.
     */
    public static long gmtToLocalDateMillis(String gmtDate) {
        if (gmtDate == null) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        try {
            return format.parse(gmtDate).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** A book's expiry date from the server as milliseconds since 1970; see gmtToLocalDateMillis. */
    public static long gmtToLocalDate(String gmtDate) {
        return gmtToLocalDateMillis(gmtDate);
    }

    /** Starts (or keeps) the user file and records the user's sign-in time in it. */
    public static void createUserFileWithLoginTime(Context context, long loginTime) {
        synchronized (BookExpiryUtils.class) {
            JSONObject userFile = readUserFile(context);
            try {
                userFile.put(LOGIN_TIME, loginTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            writeUserFile(context, userFile);
        }
    }

    /**
     * Records now as the time the book was downloaded, once: the shelf calls this again each time it opens the
     * downloaded book, just before its expiry check, which a download time of now would pass.
     */
    public static void setDownloadTime(Context context, long bookID) {
        synchronized (BookExpiryUtils.class) {
            JSONObject userFile = readUserFile(context);
            try {
                JSONObject downloadTimes = userFile.optJSONObject(DOWNLOAD_TIMES);
                if (downloadTimes == null) {
                    downloadTimes = new JSONObject();
                    userFile.put(DOWNLOAD_TIMES, downloadTimes);
                }
                if (!downloadTimes.has(String.valueOf(bookID))) {
                    downloadTimes.put(String.valueOf(bookID), String.valueOf(System.currentTimeMillis()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            writeUserFile(context, userFile);
        }
    }

    /** What the user file holds for the book; its download time is "0" when none is recorded. */
    public static BookDataItem getBookExpiryData(Context context, long bookID) {
        synchronized (BookExpiryUtils.class) {
            JSONObject downloadTimes = readUserFile(context).optJSONObject(DOWNLOAD_TIMES);
            String downloadTime = downloadTimes == null ? "0" : downloadTimes.optString(String.valueOf(bookID), "0");
            return new BookDataItem(downloadTime);
        }
    }

    private static File userFile(Context context) {
        return new File(context.getFilesDir(), USER_FILE_NAME);
    }

    private static JSONObject readUserFile(Context context) {
        File file = userFile(context);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int count = in.read(data, read, data.length - read);
                    if (count < 0) {
                        break;
                    }
                    read += count;
                }
                return new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    private static void writeUserFile(Context context, JSONObject userFile) {
        try (FileOutputStream out = new FileOutputStream(userFile(context))) {
            out.write(userFile.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
