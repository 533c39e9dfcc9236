/*
 * Holds one process-wide context that the other helpers here read through getContext. init must
 * run before any of them, or they throw.
 */
package com.jalratra.core.utils;

import android.content.Context;

/**
 * Keeps the application context for the static helpers. BaseApplication calls init.
 */
public final class Utils {
    private static Context sContext;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void init(Context context) {
        // The application context is preferred, so no activity is kept alive. The given context is
        // used only when that is null.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        if (sContext == null) {
            throw new NullPointerException("u should init first");
        }
        return sContext;
    }
}
