/*
 * Both methods return System.currentTimeMillis, milliseconds since the Unix epoch, so they are
 * interchangeable.
 */
package com.jalratra.core.utils;

/**
 * Current wall-clock time in milliseconds.
 */
public final class TimeUtils {
    private TimeUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static long getNowTimeMills() {
        return System.currentTimeMillis();
    }

    public static long getTimeMillis() {
        return System.currentTimeMillis();
    }
}
