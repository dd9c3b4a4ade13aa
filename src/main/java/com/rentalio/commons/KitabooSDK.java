/*
 * Keeps the SDK's settings in static fields, so they apply to the whole process and last as long
 * as it does. Each setter just overwrites its field, and each getter returns null or false until
 * its setter has run. Only initializeSDK and setApplicationDetails pass their values on, into the
 * KitabooSDKModel singleton; the rest are read from here.
 */
package com.rentalio.commons;

import android.content.Context;

/**
 * Entry point of the reader SDK: the application hands it its settings once, at start.
 */
public class KitabooSDK {
    private static String rootFolder;
    private static String themeFile;
    private static boolean logEnabled;
    private static String serviceUrl;
    private static String contentServiceUrl;
    private static String downloadUrlForOnline;

    public static void setRootFolder(String folder) {
        rootFolder = folder;
    }

    public static String getRootFolder() {
        return rootFolder;
    }

    /**
     * The context must not be null, because it is dereferenced to get the application context.
     */
    public static void initializeSDK(Context context, String clientId) {
        // Stores the application context rather than the given one, so the long-lived singleton
        // does not hold on to an activity.
        KitabooSDKModel.getInstance().setContext(context.getApplicationContext());
        KitabooSDKModel.getInstance().setClientID(clientId);
    }

    public static void setTheme(String themeFileName) {
        themeFile = themeFileName;
    }

    public static String getTheme() {
        return themeFile;
    }

    public static void logEnable(boolean enable) {
        logEnabled = enable;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void setServiceUrl(String url) {
        serviceUrl = url;
    }

    public static String getServiceUrl() {
        return serviceUrl;
    }

    public static void setContentServiceUrl(String url) {
        contentServiceUrl = url;
    }

    public static String getContentServiceUrl() {
        return contentServiceUrl;
    }

    public static void setDownloadUrlForOnline(String url) {
        downloadUrlForOnline = url;
    }

    public static String getDownloadUrlForOnline() {
        return downloadUrlForOnline;
    }

    public static void setApplicationDetails(String appName, String appVersion) {
        KitabooSDKModel.getInstance().setAppName(appName);
        KitabooSDKModel.getInstance().setAppVr(appVersion);
    }
}
