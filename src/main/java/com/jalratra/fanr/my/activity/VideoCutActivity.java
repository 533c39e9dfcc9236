/*
 * Lets the user trim a video and pick a cover frame, then re-encodes the trimmed span with FFmpeg
 * and hands the result on. The player starts in onCreate. When it reports info code 3, callback
 * records the duration, starts a one-second loop timer and runs a background pass that seeks to
 * six evenly spaced points and screenshots each one, returning the list as message 1 for the
 * ClipContainer strip. ClipContainer callbacks set cutStart, cutEnd and the cover position
 * alburmPos, which the timer and compress read later. On submit the cover bitmap is saved as a
 * JPEG and compress builds a crop or pad command. execFFmpegBinary then runs it and, when it
 * finishes, either posts an EventModel or opens PublishActivity.
 */
package com.jalratra.fanr.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Size;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.SizeUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.widget.PreviewView;
import com.jalratra.fanr.my.widget.video.ClipContainer;
import com.jalratra.fanr.util.FunctionUtil;
import com.ypx.imagepicker.views.MyControlVideo;

import io.microshow.rxffmpeg.RxFFmpegCommandList;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCutActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {

    /**
     * Built in onCreate on the main thread, so messages and runnables posted from worker threads
     * are handled on the main thread through handleMessage.
     */
    private Handler handler;
    MyControlVideo videoView;
    private String videoPath;
    private TextView tab1View, tab2View;
    private View line1View, line2View;
    private PreviewView preview_image;
    /**
     * videoRotation is passed to ClipContainer.updateInfo; screenWidth sets the height of the
     * preview root.
     */
    private int videoRotation, screenWidth;
    /**
     * Set in onVideoSizeChanged; compress reads its width and height to choose the crop or pad
     * filter.
     */
    Size resolution;
    /**
     * Duration in milliseconds, set by callback; it stays zero until then, and submit refuses to
     * start while it is zero.
     */
    long videoDuration;
    /**
     * Cover position in milliseconds, first read from the "imgPos" extra, updated by
     * onPreviewChang and passed on as "imgPos" once encoding finishes.
     */
    private int alburmPos = 0;
    /**
     * 0 selects scale type 2 and a 4:3 output in compress; any other value selects scale type 3
     * and a square crop.
     */
    int viewModel = 0;
    private TextView descView;

    /**
     * Makes the thumbnail pass in getThumb run only once, even if code 3 is reported again.
     */
    private boolean firstFlag;
    /**
     * Trim range in milliseconds from the ClipContainer selection; the timer loops playback inside
     * it and compress turns it into whole seconds.
     */
    private int cutStart, cutEnd;


    @Override
    public void onResume() {
        // Playback follows the activity lifecycle: it resumes here and pauses in onPause.
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        videoView.pause();
    }


    /**
     * Thumbnail strip holding the trim selection and the cover picker; its callback writes
     * cutStart, cutEnd and alburmPos.
     */
    ClipContainer clipContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        screenWidth = SizeUtils.getScreenWidth(this);
        handler = new Handler(this);

        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary),
                true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        setContentView(R.layout.my_cut);
        videoPath = getIntent().getStringExtra("path");
        viewModel = getIntent().getIntExtra("viewModel", 0);
        alburmPos = getIntent().getIntExtra("imgPos", 0);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        line1View = findViewById(R.id.line);
        line2View = findViewById(R.id.line1);

        tab1View = findViewById(R.id.button1);
        tab1View.setOnClickListener(this);
        tab1View.getPaint().setFakeBoldText(true);
        tab2View = findViewById(R.id.button2);
        tab2View.setOnClickListener(this);

        RelativeLayout parent_view = findViewById(R.id.video_view);

        videoView = new MyControlVideo(getContext());
        parent_view.addView(videoView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        findViewById(R.id.submit).setOnClickListener(this);


        // Either value gives the root a height equal to the screen width, which makes it square on
        // screen.
        if (viewModel == 0) {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
            findViewById(R.id.root).setLayoutParams(ll);
        } else {
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth);
            findViewById(R.id.root).setLayoutParams(ll);
        }

        preview_image = findViewById(R.id.preview_image);
        progressView = findViewById(R.id.load);
        // An empty listener makes the overlay clickable, so it takes taps while a job runs and
        // they do not reach the views beneath it.
        progressView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        progressView.setVisibility(View.GONE);
        proText = findViewById(R.id.progress_bar);
        descView = findViewById(R.id.desc);
        if (viewModel == 0) {
            videoView.setScreenScaleType(2);
        } else {
            videoView.setScreenScaleType(3);
        }

        // Looping keeps the player running; timeRunnable also wraps playback back to cutStart once
        // it reaches cutEnd.
        videoView.setLooping(true);
        videoView.start(videoPath);
        videoView.setPlayListener(new AbstractPlayer.PlayerEventListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onInfo(int what, int extra) {
                System.out.println(what + "::::" + extra);
                // The duration is read from the player at the moment the info arrives; callback
                // acts on code 3 only.
                callback(what, videoView.getDuration());
            }

            @Override
            public void onError() {

            }


            @Override
            public void onCompletion() {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                // preview_image needs the video size and viewModel before it can lay out the cover
                // for the chosen output shape.
                resolution = new Size(width, height);
                preview_image.setType(viewModel, resolution);
            }
        });

        clipContainer = findViewById(R.id.clipContainer);
        clipContainer.setCallback(new ClipContainer.Callback() {
            @Override
            public void onSelectionChang(int leftToRight, int selectionL, int selectionR, boolean recover) {
                System.out.println("change: " + leftToRight + "::" + selectionL + "::" + selectionR + "::" + recover);
                // Integer division shows whole seconds, so a selection from 2500 to 9800 ms shows
                // 7.
                descView.setText(String.format("已选取 %ss", (selectionR - selectionL) / 1000));
                cutStart = selectionL;
                cutEnd = selectionR;
                // Seeking to the new left edge shows the user where the trimmed clip will start.
                videoView.seekTo(selectionL);
            }

            @Override
            public void onPreviewChang(int selectToView, boolean recover) {
                alburmPos = selectToView;
                videoView.seekTo(selectToView);
                // Maps the cover position to a thumbnail index in steps of one sixth of the
                // duration. For example, 5000 ms of 20000 ms gives (int) (0.25 * 6) = 1.
                int wantTime = (int) (((float) alburmPos / videoDuration) * 6);
                preview_image.setImageBitmap(clipContainer.getBitmap(wantTime));
            }
        });
    }

    /**
     * Posts one run of timeRunnable a second later; the runnable reposts itself, so it keeps
     * running until removeCallbacks removes it.
     */
    private void startUpdateProgressTimer() {
        handler.postDelayed(timeRunnable, 1000);
    }

    /**
     * Only code 3 is handled. It stores the duration, starts the timer, shows the full length in
     * seconds and starts the thumbnail pass; any other code does nothing.
     */
    private void callback(int what, long duration) {
        switch (what) {
            case 3: {
                this.videoDuration = duration;
                startUpdateProgressTimer();
                descView.setText(String.format("已选取 %s秒", duration / 1000));
                getThumb(duration);
            }
            break;
        }
    }


    /**
     * Runs once a second. It jumps back to cutStart when playback reaches cutEnd and moves the
     * strip's progress marker to the current position.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            if (videoView.getCurrentPosition() >= cutEnd) {
                videoView.seekTo(cutStart);
            }
            clipContainer.setProgress(videoView.getCurrentPosition(), 0);
            startUpdateProgressTimer();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is removed first so it cannot reach the player after destory; any running
        // FFmpeg command is asked to exit.
        handler.removeCallbacks(timeRunnable);
        RxFFmpegInvoke.getInstance().exit();
        RxFFmpegInvoke.getInstance().onDestroy();
        videoView.destory();
    }

    /**
     * The firstFlag guard makes this run once; the default trim range is the whole video, from 0
     * up to the duration.
     */
    private void getThumb(long duration) {
        if (firstFlag) {
            return;
        }
        firstFlag = true;
        cutStart = 0;
        cutEnd = (int) duration;
        clipContainer.updateInfo(duration, 6, videoPath, videoRotation);
        // The overlay is shown and the player is muted and hidden while the worker thread jumps it
        // between positions.
        progressView.setVisibility(View.VISIBLE);
        videoView.setMute(true);
        videoView.setVisibility(View.INVISIBLE);
        // Seek to evenly spaced positions and grab a frame from the player at each one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                int count = 6;
                int time = (int) duration / 6000;
                // Step between frames; for 20000 ms it is 3333, giving positions 0, 3333 … 16665,
                // so the last frame is taken one step before the end.
                int secondStep = (int) duration / count;
                List<Bitmap> bitmapList = new ArrayList<>();
                for (int i = 0, startSec = 0; i < count; i++) {
                    // The seek has to run on the main thread, so it goes through message 7; the
                    // 1200 ms sleep gives the player time to show that frame before doScreenShot.
                    handler.obtainMessage(7, startSec).sendToTarget();
                    try {
                        Thread.sleep(1200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = videoView.doScreenShot();
                    // A null screenshot is skipped, so the list can hold fewer than six bitmaps.
                    if (bitmap != null) {
                        // Wide frames are scaled to 1080 pixels keeping the aspect ratio, and the
                        // original is recycled. For example, 1920x1080 gives a rate of about 1.778
                        // and a height of 607.
                        if (bitmap.getWidth() > 1080) {
                            float rate = bitmap.getWidth() / 1080f;
                            Bitmap resizeBmp = Bitmap.createScaledBitmap(bitmap, 1080, (int) (bitmap.getHeight() / rate), false);
                            bitmap.recycle();
                            bitmap = resizeBmp;
                        }
                        bitmapList.add(bitmap);
                    }
                    // Percentage after each frame: (i+1)*100/6.0 truncated gives 16, 33, 50, 66,
                    // 83 and 100.
                    handler.obtainMessage(8, (int) (((i + 1) * 100) / 6.0)).sendToTarget();
                    startSec += secondStep;
                }
                // Message 1 hands the finished list to the main thread.
                handler.obtainMessage(1, bitmapList).sendToTarget();
            }
        }).start();
    }

    /**
     * Builds FFmpeg arguments that write one JPEG every interval seconds into the cut-image
     * folder, which is deleted and recreated first so no old frames remain.
     */
    public String[] getThumb(int interval) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        rxFFmpegCommandList.append("-i");
        rxFFmpegCommandList.append(videoPath);
        rxFFmpegCommandList.append("-f");
        rxFFmpegCommandList.append("image2");
        rxFFmpegCommandList.append("-vf");
        // Integer division, so interval must not be zero; an interval of 10 gives "fps=6/60", one
        // frame every ten seconds.
        rxFFmpegCommandList.append(String.format("fps=%s/60", 60 / interval));
        rxFFmpegCommandList.append("-preset");
        rxFFmpegCommandList.append("superfast");
        File cover = FunctionUtil.getCutImage(getContext());
        if (cover.exists()) {
            FileUtils.deleteDir(cover);
        }
        cover.mkdir();
        // "%%" escapes the percent sign, so the path ends in %3d.jpg and the image2 output fills
        // in the frame number.
        rxFFmpegCommandList.append(String.format("%s/%%3d.jpg", cover.getAbsolutePath()));
        return rxFFmpegCommandList.build();
    }

    TextView proText;
    private View progressView;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Message 1 ends the thumbnail pass. It restores the visible, unmuted player, fills
            // the strip and shows the cover thumbnail for alburmPos using the same one-sixth
            // mapping as onPreviewChang.
            case 1: {
                videoView.setVisibility(View.VISIBLE);
                videoView.seekTo(0);
                videoView.setMute(false);
                videoView.resume();
                List<Bitmap> bitmapList = (List<Bitmap>) msg.obj;
                clipContainer.initData(bitmapList);
                clipContainer.refersh();
                progressView.setVisibility(View.GONE);
                int wantTime = (int) (((float) alburmPos / videoDuration) * 6);
                preview_image.setImageBitmap(clipContainer.getBitmap(wantTime));
            }
            break;
            // Message 2 carries FFmpeg progress and message 8 carries thumbnail progress; both set
            // the same percentage text.
            case 2: {
                proText.setText(String.format("%s", msg.obj) + "%");
            }
            break;
            case 3: {
                progressView.setVisibility(View.GONE);
                FunctionUtil.showToast(getContext(), "压缩成功");
            }
            break;
            case 4: {
                progressView.setVisibility(View.GONE);
            }
            break;
            case 5: {
                progressView.setVisibility(View.GONE);
                FunctionUtil.showToast(getContext(), "压缩失败");
            }
            break;
            case 6: {
                FunctionUtil.showToast(getContext(), "获取缩略图失败");
                finish();
            }
            break;
            // Message 7 carries a seek position in milliseconds from the thumbnail thread and runs
            // the seek on the main thread.
            case 7: {
                int seconds = (int) msg.obj;
                videoView.seekTo(seconds);
            }
            break;
            case 8: {
                int progress = (int) msg.obj;
                proText.setText(String.format("%s", progress) + "%");
            }
            break;
        }
        // Returning false means the Handler's own handleMessage also runs after this one.
        return false;
    }

    private Context getContext() {
        return this;
    }

    @Override
    public void onClick(View v) {
        // Trim tab: it returns early if already selected, otherwise shows the player and selection
        // line and restarts the timer.
        if (v.getId() == R.id.button1) {
            if (line1View.getVisibility() == View.VISIBLE) {
                return;
            }
            line1View.setVisibility(View.VISIBLE);
            line2View.setVisibility(View.GONE);
            tab1View.getPaint().setFakeBoldText(true);
            tab2View.getPaint().setFakeBoldText(false);
            tab1View.setTextColor(ContextCompat.getColor(this, R.color.black));
            tab2View.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            descView.setVisibility(View.VISIBLE);
            clipContainer.hideLine(false);
            videoView.resume();
            startUpdateProgressTimer();
            preview_image.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
        } else if (v.getId() == R.id.button2) {
            if (line2View.getVisibility() == View.VISIBLE) {
                return;
            }
            FileUtils.saveFile(getContext(), "点击切换封面选择：");
            videoView.pause();
            handler.removeCallbacks(timeRunnable);
            videoView.setVisibility(View.GONE);
            line1View.setVisibility(View.GONE);
            line2View.setVisibility(View.VISIBLE);
            tab1View.getPaint().setFakeBoldText(false);
            tab2View.getPaint().setFakeBoldText(true);
            tab1View.setTextColor(ContextCompat.getColor(this, R.color.text_gray));
            tab2View.setTextColor(ContextCompat.getColor(this, R.color.black));
            descView.setVisibility(View.GONE);
            preview_image.setVisibility(View.VISIBLE);
            clipContainer.hideLine(true);
        } else if (v.getId() == R.id.submit) {
            // videoDuration stays 0 until code 3 arrives, so submit is refused before the player
            // has reported it.
            if (videoDuration <= 0) {
                FunctionUtil.showToast(VideoCutActivity.this, "视频读取失败");
                return;
            }
            // The visible overlay acts as a busy flag, so a second tap during a running job is
            // ignored.
            if (progressView.getVisibility() == View.VISIBLE) {
                return;
            }
            progressView.setVisibility(View.VISIBLE);
            videoView.pause();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The cover is written as a JPEG at quality 80 into the draft folder
                        // before encoding, so the image and video paths can be handed on together.
                        Bitmap bitmap = preview_image.getBitmap();
                        File imageFile = new File(FunctionUtil.getDraftImage(getContext()), FileUtils.getCreateFileName("IMG_PUB_") + ".jpg");
                        try (FileOutputStream out = new FileOutputStream(imageFile)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                            out.flush();
                        }
                        // Any exception here, including one from compress, is reported on the main
                        // thread through handler.
                        compress(imageFile);
                    } catch (Exception e) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressView.setVisibility(View.GONE);
                                FunctionUtil.showToast(VideoCutActivity.this, "压缩失败");
                            }
                        });
                    }
                }
            }).start();
        }
    }

    private void compress(File img) {
        RxFFmpegCommandList rxFFmpegCommandList = new RxFFmpegCommandList();
        File file = new File(FunctionUtil.getDraftImage(getContext()), FileUtils.getCreateFileName("VIDEO_CROP") + ".mp4");
        // Both branches trim the same way and differ only in the -vf filter: 4:3 crop or pad for
        // viewModel 0, square crop otherwise.
        if (viewModel == 0) {
            rxFFmpegCommandList.append("-ss");
            // Cut points are whole seconds: cutStart 2500 gives -ss 2 and a range ending at 9800
            // gives -t (9800-2500)/1000 = 7.
            rxFFmpegCommandList.append("" + cutStart / 1000);
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(videoPath);
            rxFFmpegCommandList.append("-t");
            rxFFmpegCommandList.append("" + (cutEnd - cutStart) / 1000);
            rxFFmpegCommandList.append("-vcodec");
            rxFFmpegCommandList.append("h264");
            rxFFmpegCommandList.append("-vf");
            // Landscape case, width 4/3 of the height. For 1920x1080 the width is 1440, which is
            // less than 1920, giving crop=1440:1080:240:0. For 640x600 the width is 800, so white
            // pad=800:600:80:0 is applied instead.
            if (resolution.getWidth() > resolution.getHeight()) {
                int resizeWidth = resolution.getHeight() * 4 / 3;
                if (resizeWidth < resolution.getWidth()) {
                    int padding = (resolution.getWidth() - resizeWidth) / 2;
                    rxFFmpegCommandList.append(String.format("crop=%s:%s:%s:%s", resizeWidth, resolution.getHeight(), padding, 0));
                } else {
                    int padding = (resizeWidth - resolution.getWidth()) / 2;
                    rxFFmpegCommandList.append(String.format("pad=%s:%s:%s:%s:color=white", resizeWidth, resolution.getHeight(), padding, 0));
                }
            } else {
                // Portrait case, height 4/3 of the width. For 1080x1920 the height is 1440, giving
                // crop=1080:1440:0:240. A 600x640 source needs 800, so it is padded with white
                // bars above and below.
                int resizeHeight = resolution.getWidth() * 4 / 3;
                if (resizeHeight < resolution.getHeight()) {
                    int padding = (resolution.getHeight() - resizeHeight) / 2;
                    rxFFmpegCommandList.append(String.format("crop=%s:%s:%s:%s", resolution.getWidth(), resizeHeight, 0, padding));
                } else {
                    int padding = (resizeHeight - resolution.getHeight()) / 2;
                    rxFFmpegCommandList.append(String.format("pad=%s:%s:%s:%s:color=white", resolution.getWidth(), resizeHeight, 0, padding));
                }
            }
            // Shared encoder settings: about 2 Mbit/s, 30 frames per second and the fastest x264
            // preset.
            rxFFmpegCommandList.append("-b");
            rxFFmpegCommandList.append("2097k");
            rxFFmpegCommandList.append("-r");
            rxFFmpegCommandList.append("30");
            rxFFmpegCommandList.append("-preset");
            rxFFmpegCommandList.append("ultrafast");
            rxFFmpegCommandList.append(file.getAbsolutePath());
        } else {
            rxFFmpegCommandList.append("-ss");
            rxFFmpegCommandList.append("" + cutStart / 1000);
            rxFFmpegCommandList.append("-i");
            rxFFmpegCommandList.append(videoPath);
            rxFFmpegCommandList.append("-t");
            rxFFmpegCommandList.append("" + (cutEnd - cutStart) / 1000);
            rxFFmpegCommandList.append("-vcodec");
            rxFFmpegCommandList.append("h264");
            rxFFmpegCommandList.append("-vf");
            // Centred square on the shorter side; 1920x1080 gives crop=1080:1080:420:0 and
            // 1080x1920 gives crop=1080:1080:0:420.
            if (resolution.getWidth() > resolution.getHeight()) {
                int padding = (resolution.getWidth() - resolution.getHeight()) / 2;
                rxFFmpegCommandList.append(String.format("crop=%s:%s:%s:%s", resolution.getHeight(), resolution.getHeight(), padding, 0));
            } else {
                int padding = (resolution.getHeight() - resolution.getWidth()) / 2;
                rxFFmpegCommandList.append(String.format("crop=%s:%s:%s:%s", resolution.getWidth(), resolution.getWidth(), 0, padding));
            }
            rxFFmpegCommandList.append("-b");
            rxFFmpegCommandList.append("2097k");
            rxFFmpegCommandList.append("-r");
            rxFFmpegCommandList.append("30");
            rxFFmpegCommandList.append("-preset");
            rxFFmpegCommandList.append("ultrafast");
            rxFFmpegCommandList.append(file.getAbsolutePath());
        }


        String[] commands = rxFFmpegCommandList.build();
        execFFmpegBinary(commands, file, img);
    }

    private void execFFmpegBinary(final String[] command, File video, File img) {
        try {
            // Resets the progress text to 0% before the command starts.
            handler.obtainMessage(2, 0).sendToTarget();
            RxFFmpegInvoke.getInstance()
                    .runCommand(command, new RxFFmpegInvoke.IFFmpegListener() {
                        @Override
                        public void onFinish() {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setVisibility(View.GONE);
                                    EventModel eventModel = new EventModel();
                                    // In "edit" and "add" modes the result goes back through the
                                    // EventModel bundle; any other mode opens PublishActivity with
                                    // the same values plus the topic extras.
                                    if ("edit".equals(getIntent().getStringExtra("mode")) || "add".equals(getIntent().getStringExtra("mode"))) {
                                        eventModel.bundle = new Bundle();
                                        eventModel.bundle.putString("img", img.getAbsolutePath());
                                        eventModel.bundle.putString("video", video.getAbsolutePath());
                                        eventModel.bundle.putString("oripath", videoPath);
                                        eventModel.bundle.putInt("viewModel", viewModel);
                                        eventModel.bundle.putInt("imgPos", alburmPos);
                                        sendBroadcast(new Intent("com.fanr.pick.finish.action"));
                                    } else {
                                        Intent publishVideoIntent = new Intent(getContext(), PublishActivity.class);
                                        publishVideoIntent.putExtra("img", img.getAbsolutePath());
                                        publishVideoIntent.putExtra("video", video.getAbsolutePath());
                                        publishVideoIntent.putExtra("oripath", videoPath);
                                        publishVideoIntent.putExtra("viewModel", viewModel);
                                        publishVideoIntent.putExtra("imgPos", alburmPos);
                                        publishVideoIntent.putExtra("topic_id", getIntent().getStringExtra("topic_id"));
                                        publishVideoIntent.putExtra("topic_title", getIntent().getStringExtra("topic_title"));
                                        startActivity(publishVideoIntent);
                                        sendBroadcast(new Intent("com.fanr.pick.finish.action"));
                                    }
                                    // An EventModel is posted in both branches, so listeners see
                                    // VideoCutActivity as the source even when the bundle is null.
                                    eventModel.toClass = VideoCutActivity.class;
                                    EventBus.getDefault().post(eventModel);
                                    finish();
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, long progressTime) {
                            // Only values from 0 to 100 reach the progress text.
                            if (progress >= 0 && progress <= 100) {
                                handler.obtainMessage(2, progress).sendToTarget();
                            }
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(String message) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressView.setVisibility(View.GONE);
                                    FunctionUtil.showToast(VideoCutActivity.this, "压缩失败");
                                    // On an encoder error both outputs are deleted, the partial
                                    // video and the saved cover.
                                    video.delete();
                                    img.delete();
                                }
                            });
                        }
                    });
        } catch (Exception e) {
            // If starting the command throws, the overlay is hidden and both output files are
            // deleted.
            FunctionUtil.showToast(VideoCutActivity.this, "压缩失败");
            progressView.setVisibility(View.GONE);
            video.delete();
            img.delete();
        }
    }
}
