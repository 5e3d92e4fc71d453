package com.s.core.common;

import android.util.Log;

/**
 * The SDK's log, written to the Android log under one tag.
 */
public final class Logger {
    private static final String TAG = "SSDK";

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void log(String msg) {
        Log.v(TAG, msg);
    }
}
