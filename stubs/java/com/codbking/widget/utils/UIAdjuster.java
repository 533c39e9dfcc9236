// Stand-in for com.codbking.widget.utils.UIAdjuster (codbking DatePicker, not served): dp to pixels.
package com.codbking.widget.utils;

import android.content.Context;

public final class UIAdjuster {

    private UIAdjuster() {
    }

    public static float computeDIPtoPixel(Context context, float dip) {
        return dip * context.getResources().getDisplayMetrics().density;
    }
}
