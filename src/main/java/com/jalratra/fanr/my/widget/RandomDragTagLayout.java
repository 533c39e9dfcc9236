/*
 * Frame layout that creates RandomDragTagView children and places each one at a position given as
 * fractions of the layout's own width and height.
 */
package com.jalratra.fanr.my.widget;

import android.content.Context;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalratra.core.utils.SizeUtils;

public class RandomDragTagLayout extends FrameLayout {

    public RandomDragTagLayout(Context context) {
        this(context, null);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RandomDragTagLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes are 0 before layout, so this should run only after the layout has been measured; the
     * view is added first, so it is attached before initTagView gives it a pixel position.
     */
    public RandomDragTagView addTagView(String tagid, float x, float y, boolean flag) {
        RandomDragTagView presetTagView = new RandomDragTagView(getContext());
        // A negative x asks for a default spot near the right edge: x becomes the fraction that
        // leaves room for the measured width of 13 characters of the fixed string plus three sp
        // paddings, e.g. width 1080, space 300 and padding 100 give about 0.63.
        if (x < 0) {
            TextPaint textPaint = presetTagView.getTextView().getPaint();
            int space = (int) Layout.getDesiredWidth("\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000", 0, 13, textPaint);
            int textWidth = (int) Layout.getDesiredWidth(tagid, 0, tagid.length(), textPaint);
            int padding = SizeUtils.sp2px(12) + SizeUtils.sp2px(13.5f) + SizeUtils.sp2px(13);

            // x is a fraction of the layout width
            x = (getWidth() - space - padding) * 1.0f / getWidth();
        }

        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(presetTagView, layoutParams);
        presetTagView.initTagView(tagid, x * getWidth(), y * getHeight(), flag);
        return presetTagView;
    }

}
