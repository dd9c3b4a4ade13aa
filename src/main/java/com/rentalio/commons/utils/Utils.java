package com.rentalio.commons.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.rentalio.commons.Constants.Constants;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

public class Utils {
    public static final String PREFERENCE_NAME = "kitabooSDKPreference";
    /** Devices narrower than this (smallest width, in dp) are phones; wider ones are tablets. */
    private static final int TABLET_MIN_WIDTH_DP = 600;
    private static String fontFilePath;

    private static SharedPreferences preferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void insertSharedPreferenceBooleanValue(Context context, String key, boolean value) {
        preferences(context, PREFERENCE_NAME).edit().putBoolean(key, value).apply();
    }

    public static boolean getSharedPreferenceBooleanValue(Context context, String key, boolean defaultValue) {
        return preferences(context, PREFERENCE_NAME).getBoolean(key, defaultValue);
    }

    public static void insertSharedPrefernceLongValues(Context context, String preferenceName, String key, long value) {
        preferences(context, preferenceName).edit().putLong(key, value).apply();
    }

    public static long getSharedPreferenceLongValue(Context context, String preferenceName, String key, long defaultValue) {
        return preferences(context, preferenceName).getLong(key, defaultValue);
    }

    public static void insertSharedPrefernceIntValues(Context context, String preferenceName, String key, int value) {
        preferences(context, preferenceName).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferenceIntValue(Context context, String preferenceName, String key, int defaultValue) {
        return preferences(context, preferenceName).getInt(key, defaultValue);
    }

    public static void insertSharedPrefernceStringValues(Context context, String preferenceName, String key, String value) {
        preferences(context, preferenceName).edit().putString(key, value).apply();
    }

    public static String getSharedPreferenceStringValue(Context context, String preferenceName, String key, String defaultValue) {
        return preferences(context, preferenceName).getString(key, defaultValue);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isOnline(Context context) {
        return checkInternetConnection(context);
    }

    /** A phone, as against a tablet: its smallest screen width is under 600 dp. */
    public static boolean isDeviceTypeMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < TABLET_MIN_WIDTH_DP;
    }

    public static boolean IsDeviceTypeMobile(Context context) {
        return isDeviceTypeMobile(context);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getDeviceOrientation(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
    }

    public static int getDeviceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Whether a service of this class of the app is running. */
    @SuppressWarnings("deprecation")
    public static boolean isAnyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** Runtime permissions are asked for from Android 6 (M) on. */
    public static boolean checkForM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Keeps the screen's content out of screenshots and the recent-apps preview. */
    public static void setSecureWindowFlags(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** Now, as the reader stamps its marks: "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    /** Seconds from one reader time stamp ("yyyy-MM-dd HH:mm:ss") to another; 0 if either is unreadable. */
    public static long getTimeSpentInSecond(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        try {
            return (format.parse(to).getTime() - format.parse(from).getTime()) / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /** "0" for a missing count (null, empty or "null"), else the count as given. */
    public static String Donullcheck(String value) {
        if (value == null || value.trim().isEmpty() || value.trim().equalsIgnoreCase("null")) {
            return "0";
        }
        return value;
    }

    public static void setFontFilePath(String path) {
        fontFilePath = path;
    }

    /** The reader's icon font, as the reader screen set it (an asset name or a file path). */
    public static String getFontFilePath() {
        return fontFilePath;
    }

    /** The folder of a downloaded book: named by its ISBN, or by its id when no such folder exists. */
    public static String getBookFolderPathCompat(String bookId, String isbn) {
        if (isbn != null && !isbn.isEmpty() && new File(Constants.ALLBOOKROOTPATH + isbn).exists()) {
            return Constants.ALLBOOKROOTPATH + isbn;
        }
        return Constants.ALLBOOKROOTPATH + bookId;
    }

    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard of the activity's focused view, if the context is an activity. */
    public static void hideKeyboard(Context context) {
        if (context instanceof Activity) {
            View focused = ((Activity) context).getCurrentFocus();
            hideKeyboard(context, focused != null ? focused : ((Activity) context).getWindow().getDecorView());
        }
    }

    /** Takes the focus (and the keyboard) away from whatever view of the activity holds it. */
    public static void clearFocusIfAny(Context context) {
        if (context instanceof Activity) {
            View focused = ((Activity) context).getCurrentFocus();
            if (focused != null) {
                focused.clearFocus();
                hideKeyboard(context, focused);
            }
        }
    }

    public static GradientDrawable getRectAngleDrawable(int color, float[] cornerRadii, int strokeWidth, int strokeColor) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadii(cornerRadii);
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    /** The value encoded to go into a URL's query. */
    public static String escapeString(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * Reverses a script's escape(): "%XX" and "%uXXXX" become their characters; '+' and anything
     * else stay as they are.
     */
    public static String unescapeString(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(value.length());
        int i = 0;
        while (i < value.length()) {
            char c = value.charAt(i);
            if (c == '%' && i + 1 < value.length() && value.charAt(i + 1) == 'u' && isHex(value, i + 2, 4)) {
                result.append((char) Integer.parseInt(value.substring(i + 2, i + 6), 16));
                i += 6;
            } else if (c == '%' && isHex(value, i + 1, 2)) {
                result.append((char) Integer.parseInt(value.substring(i + 1, i + 3), 16));
                i += 3;
            } else {
                result.append(c);
                i++;
            }
        }
        return result.toString();
    }

    private static boolean isHex(String value, int start, int count) {
        if (start + count > value.length()) {
            return false;
        }
        for (int i = start; i < start + count; i++) {
            if (Character.digit(value.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses the XML file at the path, read in the given encoding (UTF-8 when null); null when the
     * file is missing or is no XML.
     */
    public static Document createDocumentFromFilePath(String filePath, String encoding) {
        if (filePath == null || !new File(filePath).exists()) {
            return null;
        }
        try (InputStream stream = new FileInputStream(filePath)) {
            InputSource source = new InputSource(new InputStreamReader(stream, encoding == null ? "UTF-8" : encoding));
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source);
        } catch (Exception e) {
            return null;
        }
    }

    /** The text of the element's first child element of that name; "" when there is none. */
    public static String getTextValue(Element element, String tagName) {
        if (element == null) {
            return "";
        }
        NodeList nodes = element.getElementsByTagName(tagName);
        if (nodes.getLength() > 0 && nodes.item(0).getTextContent() != null) {
            return nodes.item(0).getTextContent().trim();
        }
        return "";
    }

    /** Like getTextValue, falling back to the element's attribute of that name. */
    public static String getValue(Element element, String name) {
        String value = getTextValue(element, name);
        if (value.isEmpty() && element != null) {
            value = element.getAttribute(name);
        }
        return value;
    }

    /** Whether the book's web.xml marks teacher-only content: a teacherExclusive element set to true. */
    public static boolean getTeacherExclusiveSupported(String webXmlPath) {
        Document document = createDocumentFromFilePath(webXmlPath, null);
        if (document == null) {
            return false;
        }
        NodeList nodes = document.getElementsByTagName("teacherExclusive");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getTextContent() != null && node.getTextContent().trim().equalsIgnoreCase("true")) {
                return true;
            }
        }
        return false;
    }
}
