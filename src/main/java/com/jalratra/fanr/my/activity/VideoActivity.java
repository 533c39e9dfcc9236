/*
 * Plays one video from the videopath extra as soon as the screen opens, with a back button and the
 * player's standard controls. onPause, onResume and onDestroy pause, resume and release the
 * player, and each checks for null because an empty path leaves videoView unset.
 */
package com.jalratra.fanr.my.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.jalratra.fanr.R;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * 全屏播放一个视频：extra videopath 为视频地址，进入即播放。
 */
public class VideoActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_video);
        findViewById(R.id.video_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String path = getIntent().getStringExtra("videopath");
        // The return keeps the player setup from running after finish().
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(this, R.string.video_path_empty, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        videoView = findViewById(R.id.video_view);
        StandardVideoController controller = new StandardVideoController(this);
        controller.addDefaultControlComponent("", false);
        videoView.setVideoController(controller);
        videoView.setUrl(path);
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView != null) {
            // Pauses along with the screen, and onResume picks playback up again.
            videoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    @Override
    public void onBackPressed() {
        // The player gets first refusal: when it reports true it has consumed Back, otherwise the
        // screen finishes directly.
        if (videoView == null || !videoView.onBackPressed()) {
            finish();
        }
    }
}
