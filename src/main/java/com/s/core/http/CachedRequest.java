package com.s.core.http;

/**
 * A request read back from RequestCache, with its row id and the failed tries so far.
 */
public class CachedRequest extends HttpRequest {
    public String reqId;
    public int retryCount;

    public void setCallback(HttpCallback callback) {
        this.callback = callback;
    }
}
