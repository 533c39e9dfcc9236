package com.jalratra.core.app;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.jalratra.core.utils.Utils;

/**
 * Application base class of the core library. The app's own Application extends it, so the
 * core utilities are ready before any screen starts.
 */
public class BaseApplication extends Application {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Utils hands the application context to the static helpers (toasts, preferences, sizes).
        Utils.init(this);
    }

    /**
     * Runs the task on the main thread: at once when already there, otherwise posted to it.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
