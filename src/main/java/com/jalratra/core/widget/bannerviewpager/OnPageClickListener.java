/*
 * Called when a banner page is tapped, with its image URL and index.
 */
package com.jalratra.core.widget.bannerviewpager;

public interface OnPageClickListener {
    void onPageClick(String url, int positon);   //viewpager点击监听
}
