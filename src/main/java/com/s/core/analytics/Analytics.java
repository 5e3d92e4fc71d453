/*
 * Sends analytics and error reports through RequestFactory.newRequest, using request type 2 and an
 * event name for every request. sendAnalytics reports success to an optional callback, and
 * postAnalyticsOnMain schedules that call on the main looper. The two report methods drop their
 * item from EventStore or LuaErrorStore once the server answers, whatever the response says. On a
 * transport failure, a network event stays stored and a Lua error is added back to its store.
 */
package com.s.core.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.s.core.common.Logger;
import com.s.core.model.AnalyticsEvent;
import com.s.core.model.ApiResponse;
import com.s.core.storage.EventStore;
import com.s.core.storage.LuaErrorStore;
import com.s.core.http.HttpCallback;
import com.s.core.http.RequestFactory;

import java.util.HashMap;
import java.util.Map;

public final class Analytics {

    /**
     * The callback runs only when the response parses with success true. Server-side failures and
     * transport failures are only logged, and the callback is never called for them.
     */
    public static void sendAnalytics(final Context context, final String eventName, Map<String, String> params, final ResultCallback callback) {
        RequestFactory.newRequest(context, 2, eventName, params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                final ApiResponse apiResponse = new ApiResponse(s);
                if (apiResponse.success) {
                    Logger.info("Analytics " + eventName + " 提交成功");
                    if (callback != null) {
                        callback.onResult(apiResponse);
                    }
                } else {
                    Logger.error("Analytics " + eventName + " 提交失败，error is " + apiResponse.message);
                }
            }

            @Override
            public void onFailure(int statusCode, final String errorMessage) {
                Logger.error("Analytics " + eventName + " 提交失败，error is " + errorMessage);
            }
        });
    }

    /**
     * Sends the analytics request from the main thread.
     */
    public static void postAnalyticsOnMain(final Context context, final String eventName, final Map<String, String> params) {
        try {
            // post returns at once and the request starts later on the main thread. The try block
            // covers only creating the Handler and posting.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    sendAnalytics(context, eventName, params, null);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a stored network event and removes it from the store once the server answered.
     */
    public static void reportClientEvent(final Context context, final AnalyticsEvent event) {
        if (event == null) {
            return;
        }

        final Map<String, String> params = event.toParams();
        // Set after toParams, so it replaces any event_name the event itself supplied.
        params.put("event_name", "network");

        RequestFactory.newRequest(context, 2, "clientevent", params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                final ApiResponse apiResponse = new ApiResponse(s);
                if (apiResponse.success) {
                    Logger.info("reportData clientevent 提交成功");
                } else {
                    Logger.error("reportData clientevent 提交失败，error is " + apiResponse.message);
                }
                // Removal happens even when success is false, so an event the server rejected is
                // not retried. Only onFailure leaves it in the store.
                EventStore.getInstance(context).remove(event);
            }

            @Override
            public void onFailure(int i, String error) {
                Logger.error("reportData clientevent 提交失败，error is " + error);
            }
        });
    }

    public static void reportLuaError(final Context context, final String data) {
        // Null or empty data is neither sent nor stored.
        if (TextUtils.isEmpty(data)) {
            return;
        }

        final Map<String, String> params = new HashMap<>();
        params.put("event_name", "gameLuaError");
        params.put("lua_err_data", data);
        RequestFactory.newRequest(context, 2, "clientevent2", params, new HttpCallback() {
            @Override
            public void onSuccess(String s) {
                final ApiResponse apiResponse = new ApiResponse(s);
                if (apiResponse.success) {
                    Logger.info("reportData clientevent2 提交成功");
                } else {
                    Logger.error("reportData clientevent2 提交失败，error is " + apiResponse.message);
                }

                // Any server reply drops the entry, including an error reply.
                LuaErrorStore.getInstance(context).remove(data);
            }

            @Override
            public void onFailure(int i, String error) {
                Logger.error("reportData clientevent2 提交失败，error is " + error);
                // Keep the error so it can be sent again later
                LuaErrorStore.getInstance(context).add(data);
            }
        });
    }
}
