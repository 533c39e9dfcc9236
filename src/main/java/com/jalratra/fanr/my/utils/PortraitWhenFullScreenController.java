/*
 * Extends the standard video controller with a click-to-start cover, the VOD progress bar and a
 * mute button, and keeps full screen in portrait. mMute is the wanted mute state shared with the
 * inner VoiceView: setVoiceState stores it, redraws the button and applies it to the player if one
 * is attached, and onPlayStateChanged reapplies it when playback starts. A tap on the button
 * toggles the state and then posts VideoVoiceEvent with the new value, so other players can call
 * setVoiceState to match.
 */
package com.jalratra.fanr.my.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalratra.fanr.event.VideoVoiceEvent;

import org.greenrobot.eventbus.EventBus;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 列表视频的控制器：封面图、播放进度条、全屏按钮和静音按钮。全屏时仍保持竖屏。
 * 静音按钮改变状态后发出 VideoVoiceEvent，列表据此让所有视频保持同样的静音状态。
 */
public class PortraitWhenFullScreenController extends StandardVideoController {

    private PrepareView mPrepareView;
    private VoiceView mVoiceView;
    private boolean mMute;

    public PortraitWhenFullScreenController(@NonNull Context context) {
        super(context);
        mPrepareView = new PrepareView(context);
        mPrepareView.setClickStart();
        addControlComponent(mPrepareView);
        addControlComponent(new VodControlView(context));
        mVoiceView = new VoiceView(context);
        addControlComponent(mVoiceView);
    }

    /**
     * 封面图地址
     */
    public void setmUrl(String url) {
        ImageView thumb = mPrepareView.findViewById(xyz.doikki.videocontroller.R.id.thumb);
        if (thumb != null) {
            // Glide is bound to the application context, so the load isn't tied to the hosting
            // activity's lifecycle.
            Glide.with(getContext().getApplicationContext()).load(url).into(thumb);
        }
    }

    /**
     * 设置静音状态（播放器开始播放时生效）
     */
    public void setVoiceState(boolean mute) {
        // Stored first so the icon and any later start of playback both use the new value.
        mMute = mute;
        mVoiceView.update();
        // Null until the controller is attached to a player; after that, onPlayStateChanged also
        // applies mMute.
        if (mControlWrapper != null) {
            mControlWrapper.setMute(mute);
        }
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        super.onPlayStateChanged(playState);
        // Acts only when playback starts and the player's mute differs from mMute, so a player
        // that already matches isn't touched.
        if (playState == VideoView.STATE_PLAYING && mControlWrapper != null
                && mControlWrapper.isMute() != mMute) {
            mControlWrapper.setMute(mMute);
        }
    }

    @Override
    protected void onPlayerStateChanged(int playerState) {
        super.onPlayerStateChanged(playerState);
        // 进入全屏时不横屏
        if (playerState == VideoView.PLAYER_FULL_SCREEN && mActivity != null) {
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 右下角的静音按钮
     */
    private class VoiceView extends FrameLayout implements IControlComponent {

        private final ImageView mButton;

        VoiceView(Context context) {
            super(context);
            mButton = new ImageView(context);
            // A 36dp square with a fifth of it as padding: at density 3 that is 108px with 21px
            // padding, sitting 44dp (132px) above the bottom edge.
            int size = (int) (36 * getResources().getDisplayMetrics().density);
            int pad = size / 5;
            mButton.setPadding(pad, pad, pad, pad);
            LayoutParams params = new LayoutParams(size, size, Gravity.END | Gravity.BOTTOM);
            params.bottomMargin = (int) (44 * getResources().getDisplayMetrics().density);
            addView(mButton, params);
            mButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setVoiceState flips mMute before the post, so the event carries the new
                    // state.
                    setVoiceState(!mMute);
                    EventBus.getDefault().post(new VideoVoiceEvent(mMute));
                }
            });
            // Draws the icon for the current mMute at construction.
            update();
        }

        void update() {
            mButton.setImageResource(mMute ? xyz.doikki.videocontroller.R.drawable.dkplayer_ic_action_volume_off
                    : xyz.doikki.videocontroller.R.drawable.dkplayer_ic_action_volume_up);
        }

        /**
         * The wrapper isn't kept; muting goes through the outer controller's own wrapper.
         */
        @Override
        public void attach(@NonNull ControlWrapper controlWrapper) {
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onVisibilityChanged(boolean isVisible, Animation anim) {
        }

        /**
         * Hidden in the idle, error and completed states and visible in every other state.
         */
        @Override
        public void onPlayStateChanged(int playState) {
            // 播放开始后才显示
            mButton.setVisibility(playState == VideoView.STATE_IDLE || playState == VideoView.STATE_ERROR
                    || playState == VideoView.STATE_PLAYBACK_COMPLETED ? GONE : VISIBLE);
        }

        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void setProgress(int duration, int position) {
        }

        @Override
        public void onLockStateChanged(boolean isLocked) {
        }
    }
}
