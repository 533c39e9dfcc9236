/*
 * Fixes the orientation to vertical and the reverse layout to false; every other behaviour is
 * inherited unchanged from LinearLayoutManager.
 */
package com.jalratra.fanr.module.home;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 竖向列表布局：列表高度为 wrap_content 时按全部条目的高度测量，
 * 这样放在 NestedScrollView 里（帖子详情的评论）也能完整展开。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context, VERTICAL, false);
    }
}
