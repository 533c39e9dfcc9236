/*
 * Immutable carrier of one flag, fixed at construction, where true asks list videos to be muted.
 */
package com.jalratra.fanr.event;

/**
 * 列表视频的静音开关变化，由视频控制器的声音按钮发出，列表页据此同步所有视频的静音状态
 */
public class VideoVoiceEvent {

    private final boolean mute;

    public VideoVoiceEvent(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }
}
