package com.jalratra.core.utils;

import android.content.Context;

/**
 * Facts about the installed app.
 */
public final class AppUtils {
    private AppUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * The app's label from its manifest, e.g. "fanr".
     */
    public static String getAppName(Context context) {
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }
}
