package com.s.core.locale;

import android.content.Context;

/**
 * The dialogs' texts, looked up by name in the app's string resources.
 */
public final class LocaleStrings {
    private static final LocaleStrings instance = new LocaleStrings();
    private Context context;

    public static LocaleStrings getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getString(String key) {
        return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
    }
}
