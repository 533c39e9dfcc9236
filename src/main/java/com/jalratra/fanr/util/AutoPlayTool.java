package com.jalratra.fanr.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.fanr.Interface.AutoPlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表视频自动播放：滚动停止时，播放器露出不少于 visiblePercent% 的条目开始播放（从上往下最多
 * maxActive 个），其余的暂停；滚动中暂停正在播放的条目。
 */
public class AutoPlayTool {

    private final int visiblePercent;
    private final int maxActive;
    private final List<AutoPlayItem> activeItems = new ArrayList<>();

    public AutoPlayTool(int visiblePercent, int maxActive) {
        this.visiblePercent = visiblePercent;
        this.maxActive = Math.max(1, maxActive);
    }

    /**
     * 列表静止时调用：找出露出足够多的视频条目并播放
     */
    public void onActiveWhenNoScrolling(RecyclerView recyclerView, boolean mute) {
        if (recyclerView == null) {
            return;
        }
        List<AutoPlayItem> targets = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount() && targets.size() < maxActive; i++) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder instanceof AutoPlayItem) {
                AutoPlayItem item = (AutoPlayItem) holder;
                if (visiblePercent(item.getAutoplayView()) >= visiblePercent) {
                    targets.add(item);
                }
            }
        }
        for (AutoPlayItem item : new ArrayList<>(activeItems)) {
            if (!targets.contains(item)) {
                item.deactivate();
                activeItems.remove(item);
            }
        }
        for (AutoPlayItem item : targets) {
            item.setActive(mute);
            if (!activeItems.contains(item)) {
                activeItems.add(item);
            }
        }
    }

    /**
     * 滚动中调用：暂停正在播放的条目，静止后再由 onActiveWhenNoScrolling 恢复
     */
    public void onScrolledAndDeactivate() {
        for (AutoPlayItem item : activeItems) {
            item.deactivate();
        }
        activeItems.clear();
    }

    public void onPause() {
        for (AutoPlayItem item : activeItems) {
            item.pauseVideoView();
        }
        activeItems.clear();
    }

    /**
     * 释放正在使用的播放器（刷新、退出页面时）
     */
    public void onDestroy() {
        for (AutoPlayItem item : activeItems) {
            item.destroyVideoView();
        }
        activeItems.clear();
    }

    private static int visiblePercent(View view) {
        if (view == null || view.getHeight() == 0 || !view.isShown()) {
            return 0;
        }
        Rect rect = new Rect();
        if (!view.getLocalVisibleRect(rect)) {
            return 0;
        }
        return rect.height() * 100 / view.getHeight();
    }
}
