/*
 * Builds one shared holder of three download managers on the first getInstance call and hands out
 * the same instances from then on. Each manager is created once, in the private constructor, with
 * that first caller's context, and the getters only return the fields.
 */
package com.rentalio.kitaboocloud.download.controller;

import android.content.Context;

import com.rentalio.downloadbook.manager.DownloadAllManager;
import com.rentalio.kitaboocloud.download.manager.DownloadManager;
import com.rentalio.kitaboocloud.download.manager.PreviewDownloadManager;

/**
 * Holds the app's download managers: the book downloads, the download-all queue of a collection
 * and the sample previews.
 */
public class DownloadController {

    /**
     * Null until the first getInstance call; after that, the context passed to later calls is
     * ignored.
     */
    private static DownloadController _instance;
    private DownloadManager _downloadManager;
    private DownloadAllManager _downloadAllManager;
    private PreviewDownloadManager _downloadPreviewManager;

    private DownloadController(Context context) {
        _downloadManager = new DownloadManager(context);
        _downloadAllManager = new DownloadAllManager(context);
        _downloadPreviewManager = new PreviewDownloadManager(context);
    }

    /**
     * The first caller's context is the one the managers keep, e.g. an activity's if an activity
     * calls first.
     */
    public static DownloadController getInstance(Context context) {
        if (_instance == null) {
            _instance = new DownloadController(context);
        }
        return _instance;
    }

    public DownloadManager getDownloadManager() {
        return _downloadManager;
    }

    public DownloadAllManager getDownloadAllManager() {
        return _downloadAllManager;
    }

    public PreviewDownloadManager getDownloadPreviewManager() {
        return _downloadPreviewManager;
    }
}
