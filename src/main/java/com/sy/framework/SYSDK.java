/*
 * Keeps the application context and records network events for analytics. reportNetworkData writes
 * each event to EventStore before handing it to Analytics.reportClientEvent. init must run first,
 * because both stores need the context.
 */
package com.sy.framework;

import android.content.Context;

import com.s.core.analytics.Analytics;
import com.s.core.model.AnalyticsEvent;
import com.s.core.storage.EventStore;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class SYSDK {
    private static final SYSDK instance = new SYSDK();
    private Context context;

    public static SYSDK getInstance() {
        return instance;
    }

    public void init(Context context) {
        // The application context is kept, not the one passed in, so no activity is held for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    /**
     * Stores a network event for the URL and reports it; Analytics removes it once answered.
     */
    public void reportNetworkData(String url) {
        Map<String, String> fields = new HashMap<String, String>();
        fields.put("url", url);
        fields.put("time", String.valueOf(System.currentTimeMillis()));
        AnalyticsEvent event = new AnalyticsEvent(UUID.randomUUID().toString(), fields);
        EventStore.getInstance(context).add(event);
        Analytics.reportClientEvent(context, event);
    }
}
