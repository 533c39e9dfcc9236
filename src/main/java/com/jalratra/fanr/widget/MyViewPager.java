package com.jalratra.fanr.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The image pager of the picture editor (MyFilterActivity). Its pages are added by the editor's
 * adapter itself, so it is a plain ViewPager that can be named in a layout.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
