package com.s.core.model;

import java.util.HashMap;
import java.util.Map;

/**
 * An event kept in EventStore under its id until the server has it.
 */
public class AnalyticsEvent {
    public final String id;
    private final Map<String, String> fields;

    public AnalyticsEvent(String id, Map<String, String> fields) {
        this.id = id;
        this.fields = fields;
    }

    public Map<String, String> toParams() {
        return new HashMap<String, String>(fields);
    }
}
