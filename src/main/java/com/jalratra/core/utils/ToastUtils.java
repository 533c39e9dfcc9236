/*
 * Every toast goes through show. It drops null or empty text, then displays the toast on the main
 * thread, either directly or by posting to a handler bound to the main looper.
 */
package com.jalratra.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.annotation.StringRes;

/**
 * Toasts on the application context. A call from a worker thread is moved to the main thread.
 */
public final class ToastUtils {
    /**
     * Created when the class loads. The main looper always exists, so this works from any thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void showShortToast(CharSequence text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(@StringRes int resId) {
        // The resource text is resolved on the caller's thread before show decides where to
        // display it.
        show(Utils.getContext().getText(resId), Toast.LENGTH_SHORT);
    }

    public static void showLongToast(CharSequence text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final CharSequence text, final int duration) {
        if (text == null || text.length() == 0) {
            return;
        }
        // Comparing loopers tells whether the caller is on the main thread. A worker thread has
        // either no looper or a different one.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(Utils.getContext(), text, duration).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(Utils.getContext(), text, duration).show();
                }
            });
        }
    }
}
