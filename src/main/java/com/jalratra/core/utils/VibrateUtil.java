/*
 * Looks up the Vibrator from the shared application context and, when one is present, vibrates
 * once for the given time.
 */
package com.jalratra.core.utils;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

/**
 * Short haptic feedback. Needs the VIBRATE permission; a device without a vibrator does nothing.
 */
public final class VibrateUtil {
    private VibrateUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void vibrate(long milliseconds) {
        Vibrator vibrator = (Vibrator) Utils.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        // From API 26 a one-shot VibrationEffect at default amplitude is used. Older releases use
        // the plain duration overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(milliseconds);
        }
    }
}
