package com.s.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lua errors not yet reported, kept in the app's preferences with the time they were stored.
 */
public final class LuaErrorStore {
    private final SharedPreferences prefs;

    private LuaErrorStore(Context context) {
        prefs = context.getSharedPreferences("s_lua_errors", Context.MODE_PRIVATE);
    }

    public static LuaErrorStore getInstance(Context context) {
        return new LuaErrorStore(context);
    }

    public void add(String data) {
        prefs.edit().putLong(data, System.currentTimeMillis()).commit();
    }

    public void remove(String data) {
        prefs.edit().remove(data).commit();
    }
}
