// Stand-in for com.ypx.imagepicker.views.MyControlVideo (the picker fork's video view, not
// served): a dkplayer VideoView that plays a path, reports the player's events to one listener
// (the frame size read from the file when the player tells none) and grabs the frame at the
// current position.
package com.ypx.imagepicker.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.util.AttributeSet;

import xyz.doikki.videoplayer.player.AbstractPlayer;
import xyz.doikki.videoplayer.player.VideoView;

public class MyControlVideo extends VideoView {
    private AbstractPlayer.PlayerEventListener mPlayListener;
    private volatile long mLastSeek;

    public MyControlVideo(Context context) {
        super(context);
    }

    public MyControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start(String url) {
        setUrl(url);
        start();
    }

    public void setPlayListener(AbstractPlayer.PlayerEventListener listener) {
        mPlayListener = listener;
    }

    @Override
    public void seekTo(long pos) {
        mLastSeek = pos;
        super.seekTo(pos);
    }

    /** The frame at the current position (the last seek when the player has no position). */
    @Override
    public Bitmap doScreenShot() {
        long pos = getCurrentPosition();
        if (pos <= 0) {
            pos = mLastSeek;
        }
        Bitmap frame = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mUrl);
            frame = retriever.getFrameAtTime(pos * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        if (frame == null && mRenderView != null) {
            frame = super.doScreenShot();
        }
        return frame;
    }

    public void destory() {
        mPlayListener = null;
        release();
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        if (mPlayListener != null) {
            mPlayListener.onPrepared();
        }
        if (getVideoSize()[0] == 0) {
            // a player that told no frame size: the file's own width and height
            reportSizeFromFile();
        }
    }

    private void reportSizeFromFile() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mUrl);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null) {
                onVideoSizeChanged(Integer.parseInt(w), Integer.parseInt(h));
            }
        } catch (RuntimeException ignored) {
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        if (mPlayListener != null) {
            mPlayListener.onInfo(what, extra);
        }
    }

    @Override
    public void onError() {
        super.onError();
        if (mPlayListener != null) {
            mPlayListener.onError();
        }
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        if (mPlayListener != null) {
            mPlayListener.onCompletion();
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
        if (mPlayListener != null) {
            mPlayListener.onVideoSizeChanged(width, height);
        }
    }
}
