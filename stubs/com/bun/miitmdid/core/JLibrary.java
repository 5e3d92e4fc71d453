package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the OAID service's library loader (see README): there is nothing to load. */
public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
