package com.rentalio.commons.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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

    public static void insertSharedPrefernceIntValues(Context context, String preferenceName, String key, int value) {
        preferences(context, preferenceName).edit().putInt(key, value).apply();
    }

    public static int getSharedPreferenceIntValue(Context context, String preferenceName, String key, int defaultValue) {
        return preferences(context, preferenceName).getInt(key, defaultValue);
    }

    public static boolean isOnline(Context context) {
        return checkInternetConnection(context);
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
