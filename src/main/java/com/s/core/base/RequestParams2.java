package com.s.core.base;

import java.util.Map;
import java.util.TreeMap;

/**
 * Request fields kept in key order, so that the query string, which is signed, is the same on both
 * ends.
 */
public class RequestParams2<K, V> {
    private final Map<K, V> params = new TreeMap<K, V>();

    public RequestParams2(Map<K, V> params) {
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public void put(K key, V value) {
        params.put(key, value);
    }

    public void putAll(Map<K, V> map) {
        params.putAll(map);
    }

    public Map<K, V> copyMap() {
        return new TreeMap<K, V>(params);
    }

    public Map<K, V> getParams() {
        return params;
    }

    public String toQueryString() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<K, V> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }
}
