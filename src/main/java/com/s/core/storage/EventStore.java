/*
 * Persists analytics events in the s_sdk_events preferences, one JSON string per event id, so
 * unsent events outlive the process. Each getInstance call builds a new wrapper over the same
 * file, and adding an existing id overwrites its entry.
 */
package com.s.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.s.core.model.AnalyticsEvent;

import org.json.JSONObject;

/**
 * Events not yet answered by the server, kept in the app's preferences by id.
 */
public final class EventStore {
    private final SharedPreferences prefs;

    private EventStore(Context context) {
        prefs = context.getSharedPreferences("s_sdk_events", Context.MODE_PRIVATE);
    }

    public static EventStore getInstance(Context context) {
        return new EventStore(context);
    }

    public void add(AnalyticsEvent event) {
        // commit writes synchronously before returning.
        prefs.edit().putString(event.id, new JSONObject(event.toParams()).toString()).commit();
    }

    public void remove(AnalyticsEvent event) {
        prefs.edit().remove(event.id).commit();
    }
}
