package app.service.request;

import android.content.Context;

import org.json.JSONArray;

/**
 * Sends a page of the user's notes and bookmarks to the server in the background. Only the members
 * the audio book's bookmark list calls, until the service part writes the request.
 */
public class BackgroundSaveUgcRequest {
    private final Context context;

    public BackgroundSaveUgcRequest(Context context, long bookId, String bookVersion, long userId, String userToken,
                                    boolean isAutoSync, String lastSyncTime, JSONArray ugcData) {
        this.context = context;
    }

    public void getJSONUGCSyncStatus(long bookId, long userId, boolean isAutoSync, String lastSyncTime, JSONArray ugcData) {
    }
}
