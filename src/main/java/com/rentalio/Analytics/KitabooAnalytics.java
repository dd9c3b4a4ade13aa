package com.rentalio.Analytics;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a book's track (see AnalyticsManager) into the page tracking the server takes: the time
 * spent on pages, the other events, the class and the last page the user was on.
 */
public class KitabooAnalytics {

    /** Null when the track can't be read. */
    public String getKitabooAnalytics(String track, String classID, String lastPageFolio, Context context) {
        try {
            JSONObject source = track == null || track.isEmpty() ? new JSONObject() : new JSONObject(track);
            JSONArray events = source.optJSONArray("events");
            JSONArray pageTracking = new JSONArray();
            JSONArray eventTracking = new JSONArray();
            for (int i = 0; events != null && i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (EventName.TIMESPENTON_PAGE.toString().equals(event.optString("eventName"))) {
                    pageTracking.put(event);
                } else {
                    eventTracking.put(event);
                }
            }
            JSONObject tracking = new JSONObject();
            tracking.put("bookID", source.optLong("bookID"));
            tracking.put("classID", classID);
            tracking.put("pageTracking", pageTracking);
            tracking.put("eventTracking", eventTracking);
            if (lastPageFolio != null && !lastPageFolio.isEmpty()) {
                tracking.put("lastPageFolio", lastPageFolio);
            }
            return new JSONObject().put("trackings", new JSONArray().put(tracking)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
