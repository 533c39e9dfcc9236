/*
 * Soft keyboard helpers built on the activity's decor view and the InputMethodManager system
 * service. observeSoftKeyBoard measures the keyboard on each global layout pass as the gap between
 * the root view's height and the bottom of the visible window frame, and reports only changes.
 * hideKeyBoard and changeKeyBoard each look up the service from the given context and do nothing
 * when it is unavailable.
 */
package com.jalratra.core.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers.
 */
public final class InputMethodUtils {
    private InputMethodUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Tells the listener when the keyboard opens or closes, with its height in pixels. The
     * keyboard counts as open when it covers more than a quarter of the window.
     */
    public static void observeSoftKeyBoard(Activity activity, final OnSoftKeyBoardChangeListener listener) {
        final View decorView = activity.getWindow().getDecorView();
        // Runs on every global layout pass of the decor view, for example after the keyboard
        // shrinks the visible frame.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1, which no measured height can equal, so the first layout pass always
            // reports.
            private int mLastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = decorView.getRootView().getHeight();
                // Example: a root height of 2400 and a visible bottom of 1500 give 900 px. The
                // value is clamped at 0 when the frame reaches past the root's bottom.
                int keyboardHeight = Math.max(0, rootHeight - rect.bottom);
                if (keyboardHeight == mLastHeight) {
                    return;
                }
                mLastHeight = keyboardHeight;
                // With a root height of 2400 the threshold is 600. A 900 px gap reports visible,
                // while a 150 px gap, such as a navigation bar, reports hidden.
                listener.onSoftKeyBoardChange(keyboardHeight, keyboardHeight > rootHeight / 4);
            }
        });
    }

    public static void hideKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // The window token ties the request to the view's window, and a view that is not
            // attached gives a null token.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the keyboard when hidden, hides it when shown.
     */
    @SuppressWarnings("deprecation")
    public static void changeKeyBoard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Show flag 0 with HIDE_NOT_ALWAYS means a keyboard that was forced open is not closed
            // by this toggle.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public interface OnSoftKeyBoardChangeListener {
        void onSoftKeyBoardChange(int softKeyboardHeight, boolean visible);
    }
}
