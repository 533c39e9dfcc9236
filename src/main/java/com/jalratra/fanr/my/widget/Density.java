/*
 * Converts dp to pixels, rounding to the nearest: 1dp at density 1.5 gives 2px.
 */
package com.jalratra.fanr.my.widget;

import android.content.Context;

/**
 * dp 与像素换算
 */
public class Density {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
