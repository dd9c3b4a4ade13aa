package com.rentalio.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rentalio.commons.KitabooSDKModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
    public static final String PREFERENCE_NAME = "kitabooSDKPreference";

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

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Now, as the reader stores times: "2021-03-05 14:07:09".
     */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static int getDeviceWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The reader's own font file; none is set up, so the readers fall back to their default one.
     */
    public static String getFontFilePath() {
        return "";
    }

    /**
     * The folder a downloaded book is unpacked into: "books/<book id>" in the app's files.
     */
    public static String getBookFolderPathCompat(String bookId, String bookISBN) {
        return new File(KitabooSDKModel.getInstance().getContext().getFilesDir(), "books/" + bookId).getPath();
    }
}
