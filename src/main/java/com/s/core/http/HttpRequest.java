/*
 * Runs one asynchronous HTTP call on the loopj AsyncHttpClient, passing the body or the failure to
 * an HttpCallback and moving the shared Config between the main API URL and its spare URLs.
 * execute() builds the response handler and starts the call; cancel() and reset() act on the
 * RequestHandle it stores. A failure on a URL under the current API base switches Config to the
 * next spare URL, and a later success there reports the URL and clears the spare flag.
 */
package com.s.core.http;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.s.core.common.Config;
import com.s.core.common.Logger;
import com.s.core.notification.SNotificationCenter;
import com.sy.framework.SYSDK;

import java.util.Map;

import org.apache.http.Header;

public class HttpRequest {
    /**
     * 1 sends GET and 2 sends POST; for any other value execute sends nothing and handle is left
     * unchanged.
     */
    public int method;
    public String url;
    public Map<String, String> params;
    public HttpCallback callback;

    /**
     * Created on first execute when unset; RequestFactory assigns a shared client instead.
     */
    public AsyncHttpClient client;
    public RequestHandle handle;

    public HttpRequest() {
    }

    public HttpRequest(int method, String url, Map<String, String> params, HttpCallback callback) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    public void execute() {
        if (client == null) {
            client = new AsyncHttpClient();
        }
        // 30 000 ms, set on every execute, so all requests sharing a client use it.
        client.setTimeout(30 * 1000);

        AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] binaryData) {
                Logger.debug(String.format(
                        "onSuccess----url:%s  \nstatusCode:%d  \nresponse:%s", url,
                        statusCode, binaryData != null ? new String(binaryData)
                                : ""));
                // The body is decoded with the platform default charset; a null body reaches the
                // callback as null, while the log shows an empty string.
                if (callback != null) {
                    callback.onSuccess(binaryData != null ? new String(
                            binaryData) : null);
                }

                // Only while a spare URL is in use and this URL contains the current API URL;
                // clearing the flag below means later successes don't report again.
                boolean reportData = Config.getInstance().isUsingSpareURL()
                        && !TextUtils.isEmpty(url)
                        && url.contains(Config.getInstance().getApiURL());
                if (!reportData) {
                    return;
                }

                SYSDK.getInstance().reportNetworkData(
                        Config.getInstance().getApiURL());
                Config.getInstance().setUsingSpareURL(
                        false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  byte[] binaryData, Throwable error) {
                Logger.error(String.format(
                        "onFailure----url:%s  \nstatusCode:%d  \nerrorResponse:%s  \ne:%s",
                        url, statusCode,
                        binaryData != null ? new String(binaryData) : "",
                        error != null ? error.toString() : ""));
                if (callback != null) {
                    callback.onFailure(statusCode, error.getMessage());
                }
                // Runs after the callback, so the callback still sees Config as it was before the
                // switch.
                switchToSpareUrl(url);
            }
        };

        RequestParams requestParams = new RequestParams(this.params);
        switch (method) {
            case 1:
                handle = client.get(url, requestParams, responseHandler);
                break;

            case 2:
                handle = client.post(url, requestParams, responseHandler);
                break;
        }
    }

    /**
     * True only when a call still running was cancelled; a finished or never-started request gives
     * false.
     */
    public boolean cancel() {
        boolean flag = false;
        if (handle != null && !handle.isFinished()) {
            handle.cancel(true);
            flag = handle.isCancelled();
        }
        return flag;
    }

    /**
     * The handler reads the callback field when a response arrives, so after reset a late response
     * reaches no callback.
     */
    public void reset() {
        cancel();
        callback = null;
    }

    // After a failed request to the main API URL, switch to the next spare URL
    private void switchToSpareUrl(String url) {
        try {
            boolean switchToSpare = Config.getInstance().isSpareURLEnabled()
                    && Config.getInstance().getSpareURLs() != null
                    && Config.getInstance().getSpareURLs().length > 0
                    && url.startsWith(Config.getInstance()
                    .getApiURL());
            if (!switchToSpare) {
                return;
            }

            // Example: spare URLs [A, B] at index 0: a failure sets the API URL to A and index 1;
            // a failure on A sets B and index 2; a failure on B finds 2 not below 2 and changes
            // nothing.
            int index = Config.getInstance().getSpareURLIndex();
            if (Config.getInstance().getSpareURLs().length > 0 && index < Config.getInstance().getSpareURLs().length) {
                Config.getInstance().setUsingSpareURL(true);
                Config.getInstance().setApiURL(
                        Config.getInstance().getSpareURLs()[index]);

                // Observers receive the index of the spare URL now in use.
                SNotificationCenter.getInstance().post(
                        "spare_url_changed", index);

                Config.getInstance().setSpareURLIndex(
                        index + 1);
            }
        } catch (Exception e) {
            // A null url makes startsWith throw; it lands here and nothing switches.
            e.printStackTrace();
        }
    }
}
