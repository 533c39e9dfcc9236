/*
 * Both sizes come from the display metrics of the shared application context, so they follow its
 * current configuration and need Utils.init first.
 */
package com.jalratra.core.utils;

/**
 * Screen size in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static int getScreenWidth() {
        return Utils.getContext().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Utils.getContext().getResources().getDisplayMetrics().heightPixels;
    }
}
