package com.rentalio.Analytics;

import android.content.Context;

import com.rentalio.customui.datamodel.HighlightVO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects the reading events of the open book (the track). The reader stores the track with the
 * book while offline and hands it to KitabooAnalytics to send.
 */
public class AnalyticsManager {

    private static AnalyticsManager instance;

    private JSONArray events = new JSONArray();
    private long bookID;

    private AnalyticsManager() {
    }

    public static synchronized AnalyticsManager getInstance(Context context) {
        if (instance == null) {
            instance = new AnalyticsManager();
        }
        return instance;
    }

    /**
     * Adds one event: its name, the id of what it is about (the book for BOOKOPEN, else the item),
     * the page (folio or CFI) it happened on and its own data as JSON.
     */
    public synchronized void TrackEvent(String eventName, String id, String folioID, String metadata) {
        try {
            JSONObject event = metadata == null || metadata.isEmpty() ? new JSONObject() : new JSONObject(metadata);
            event.put("eventName", eventName);
            event.put("id", id);
            event.put("folioID", folioID);
            if (EventName.BOOKOPEN.toString().equals(eventName)) {
                bookID = Long.parseLong(id);
            } else if (event.has("bookId")) {
                bookID = event.getLong("bookId");
            }
            events.put(event);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /** A shared or received note: tracked under the note's local id, with its server id. */
    public synchronized void TrackEventForShare(String eventName, HighlightVO highlightVO, String folioID, String metadata) {
        try {
            JSONObject data = metadata == null || metadata.isEmpty() ? new JSONObject() : new JSONObject(metadata);
            data.put("ugcID", highlightVO.getUGCID());
            TrackEvent(eventName, "" + highlightVO.getLocalID(), folioID, data.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Takes in a track stored while offline, so its events are kept with the new ones. */
    public synchronized void setOfflinedata(String track) {
        if (track == null || track.isEmpty()) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(track);
            if (bookID == 0) {
                bookID = stored.optLong("bookID");
            }
            JSONArray storedEvents = stored.optJSONArray("events");
            if (storedEvents != null) {
                JSONArray joined = new JSONArray();
                for (int i = 0; i < storedEvents.length(); i++) {
                    joined.put(storedEvents.get(i));
                }
                for (int i = 0; i < events.length(); i++) {
                    joined.put(events.get(i));
                }
                events = joined;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The track as JSON: the book and its events; "{}" when nothing was tracked. */
    public synchronized String getTrack() {
        JSONObject track = new JSONObject();
        if (events.length() > 0) {
            try {
                track.put("bookID", bookID);
                track.put("events", events);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return track.toString();
    }

    /** Forgets the track when the reader closes. */
    public void destroy() {
        synchronized (AnalyticsManager.class) {
            instance = null;
        }
    }
}
