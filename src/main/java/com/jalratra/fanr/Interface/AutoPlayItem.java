/*
 * Player controls a list item exposes; the implementing item owns its player and decides what each
 * call does.
 */
package com.jalratra.fanr.Interface;

import android.view.View;

/**
 * 可自动播放的列表条目：AutoPlayTool 通过它找到播放器视图，开始、暂停或释放播放器。
 */
public interface AutoPlayItem {

    //开始播放，mute 为是否静音
    void setActive(boolean mute);

    //停止播放（暂停）
    void deactivate();

    void pauseVideoView();

    void destroyVideoView();

    View getAutoplayView();
}
