package com.rentalio.Analytics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the reader's analytics events (which book, which page, what happened) until they are
 * sent to the server.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;
    private final JSONArray events = new JSONArray();

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    public void TrackEvent(String eventName, String bookId, String folioId, String data) {
        try {
            events.put(new JSONObject().put("event", eventName).put("bookID", bookId)
                    .put("folioID", folioId).put("data", data));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
