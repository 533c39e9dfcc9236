/*
 * Compresses a video in one run started by demoVideoCompress. A worker thread calls compress,
 * which pipes the first video track through a MediaCodec decoder into an H.264 encoder, copying
 * frames plane by plane, and writes the result into an MP4 MediaMuxer in the cache directory. Once
 * the video is written, it copies the first audio track unchanged. The singleton holds the
 * progress listener and an optional loading dialog, and the listener's start and finish are posted
 * to the main thread. On any failure, compress deletes the partial file and returns null, so
 * finish receives the original path.
 */
package com.jalratra.core.utils;

import android.content.Context;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.os.Looper;

import com.jalratra.core.R;
import com.jalratra.core.widget.dialog.LoadingDialog;

import java.io.File;
import java.nio.ByteBuffer;

/**
 * Video compression before upload: the picture is re-encoded as H.264 at a lower bit rate with
 * the device's codecs, and the sound is copied as it is. When the device cannot do it, the
 * original file is handed on unchanged.
 */
public class VideoUtils {
    /**
     * Videos above this size are compressed before upload.
     */
    private static final long NEED_COMPRESS_SIZE = 10L * 1024 * 1024;
    /**
     * The lowest bit rate targetBitRate chooses: 800,000 bits per second.
     */
    private static final int MIN_BIT_RATE = 800 * 1000;
    /**
     * Each dequeue call waits up to 10,000 microseconds (10 ms), then returns a try-later code, so
     * one codec never stalls the loop for long.
     */
    private static final long TIMEOUT_US = 10000;
    private static final String OUTPUT_MIME = MediaFormat.MIMETYPE_VIDEO_AVC;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile VideoUtils sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Read once per demoVideoCompress call, so changing it later does not affect a compression
     * already running.
     */
    private EditorProgress mEditorProgress;
    private LoadingDialog mProgressDialog;

    private VideoUtils() {
    }

    /**
     * Creates the instance under the class lock only when none exists yet. Later calls return it
     * without locking.
     */
    public static VideoUtils getInstance(Context context) {
        if (sInstance == null) {
            synchronized (VideoUtils.class) {
                if (sInstance == null) {
                    sInstance = new VideoUtils();
                }
            }
        }
        return sInstance;
    }

    public static boolean isNeedCompress(String path) {
        File file = FileUtils.getFileByPath(path);
        // Only regular files larger than 10 MiB (10,485,760 bytes) qualify. A 12 MB file does,
        // while a missing path or a directory does not.
        return file != null && file.isFile() && file.length() > NEED_COMPRESS_SIZE;
    }

    public void setEditorProgress(EditorProgress editorProgress) {
        mEditorProgress = editorProgress;
    }

    public void showProgressDialog(Context context) {
        // Dismisses any dialog already showing, so only one is referenced at a time.
        cancelProgressDialog();
        mProgressDialog = new LoadingDialog(context, R.style.MessageDialog)
                .setMessage("视频压缩中...")
                .setParameter(false, false, false);
        mProgressDialog.show();
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /**
     * Compresses on a worker thread. EditorProgress.start and finish run on the main thread;
     * finish gets the compressed file, or the original path when compression failed.
     *
     * @param bitRateScale the new bit rate as a share of the old one, e.g. 0.1f
     */
    public void demoVideoCompress(final String path, final float bitRateScale) {
        // Captured before the thread starts, so start and finish reach the same listener even if
        // setEditorProgress is called meanwhile.
        final EditorProgress progress = mEditorProgress;
        // Posted before the worker starts, while the finish post comes later on the same
        // main-thread queue, so start runs first.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (progress != null) {
                    progress.start();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                String output = compress(path, bitRateScale);
                // A null result from compress falls back to the original path, so finish receives
                // a path either way.
                final String result = output != null ? output : path;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (progress != null) {
                            progress.finish(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static String compress(String path, float bitRateScale) {
        // Output goes to a video folder under the cache directory. If that folder cannot be
        // created, compression gives up before any codec is made.
        File outDir = new File(FileUtils.getCacheDir(), "video");
        if (!outDir.exists() && !outDir.mkdirs()) {
            return null;
        }
        File outFile = new File(outDir, FileUtils.getCreateFileName("VIDEO_COMPRESS_") + ".mp4");
        // Two extractors read the same file. One feeds video samples to the decoder during the
        // loop; the other stays on the audio track until the video is done, since each keeps its
        // own read position.
        MediaExtractor videoExtractor = new MediaExtractor();
        MediaExtractor audioExtractor = new MediaExtractor();
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        // muxerStarted decides whether release may call stop on the muxer. done decides whether
        // the output file is kept.
        boolean muxerStarted = false;
        boolean done = false;
        try {
            videoExtractor.setDataSource(path);
            int videoTrack = selectTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                // Without a video track there is nothing to compress. The finally block still
                // releases both extractors.
                return null;
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inFormat.getInteger(MediaFormat.KEY_HEIGHT);

            audioExtractor.setDataSource(path);
            int audioTrack = selectTrack(audioExtractor, "audio/");
            // A file without audio gives null here, and no audio track is added to the muxer.
            MediaFormat audioFormat = audioTrack >= 0 ? audioExtractor.getTrackFormat(audioTrack) : null;

            MediaFormat outFormat = MediaFormat.createVideoFormat(OUTPUT_MIME, width, height);
            // Flexible YUV 420 lets the encoder take input through getInputImage, which copyImage
            // fills.
            outFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
            outFormat.setInteger(MediaFormat.KEY_BIT_RATE, targetBitRate(path, inFormat, bitRateScale));
            // The frame rate falls back to 30 when the source track states none. A key frame is
            // requested every second.
            outFormat.setInteger(MediaFormat.KEY_FRAME_RATE, inFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : 30);
            outFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);

            decoder = MediaCodec.createDecoderByType(inFormat.getString(MediaFormat.KEY_MIME));
            // No output surface is configured, so decoded frames stay in codec buffers and are
            // read back as Image objects.
            decoder.configure(inFormat, null, null, 0);
            decoder.start();
            encoder = MediaCodec.createEncoderByType(OUTPUT_MIME);
            encoder.configure(outFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoder.start();

            muxer = new MediaMuxer(outFile.getAbsolutePath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Copies the source's rotation metadata so players turn the picture as before. The
            // pixels themselves are not rotated.
            if (inFormat.containsKey("rotation-degrees")) {
                muxer.setOrientationHint(inFormat.getInteger("rotation-degrees"));
            }

            MediaCodec.BufferInfo decodeInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encodeInfo = new MediaCodec.BufferInfo();
            int muxVideoTrack = -1;
            int muxAudioTrack = -1;
            boolean inputDone = false;
            boolean decodeDone = false;
            boolean encodeDone = false;
            // A decoded frame waits here until the encoder has a free input buffer.
            int pendingOutput = -1;
            // Each pass does up to three steps: it feeds one sample to the decoder, moves one
            // decoded frame to the encoder, and drains one encoded buffer to the muxer. The loop
            // ends only when the encoder emits its end-of-stream buffer.
            while (!encodeDone) {
                if (!inputDone) {
                    int inIndex = decoder.dequeueInputBuffer(TIMEOUT_US);
                    if (inIndex >= 0) {
                        // readSampleData returns -1 after the last sample. That case queues an
                        // empty buffer with the end-of-stream flag so the decoder flushes.
                        int size = videoExtractor.readSampleData(decoder.getInputBuffer(inIndex), 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            decoder.queueInputBuffer(inIndex, 0, size, videoExtractor.getSampleTime(), 0);
                            videoExtractor.advance();
                        }
                    }
                }
                // A new decoder output is fetched only when no frame is waiting. Negative codes
                // such as try-later or format-changed leave pendingOutput negative, so the fetch
                // is retried next pass.
                if (!decodeDone && pendingOutput < 0) {
                    pendingOutput = decoder.dequeueOutputBuffer(decodeInfo, TIMEOUT_US);
                }
                if (pendingOutput >= 0) {
                    int encIndex = encoder.dequeueInputBuffer(TIMEOUT_US);
                    if (encIndex >= 0) {
                        // The decoder's end-of-stream flag is forwarded on the encoder input, so
                        // the encoder flushes and marks its last output.
                        boolean eos = (decodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                        int size = 0;
                        if (decodeInfo.size > 0) {
                            Image src = decoder.getOutputImage(pendingOutput);
                            Image dst = encoder.getInputImage(encIndex);
                            if (src == null || dst == null) {
                                return null;
                            }
                            copyImage(src, dst);
                            // The size of one YUV 420 frame is a full Y plane plus two
                            // quarter-size chroma planes; for example, 1280 x 720 gives 1,382,400
                            // bytes.
                            size = width * height * 3 / 2;
                        }
                        encoder.queueInputBuffer(encIndex, 0, size, decodeInfo.presentationTimeUs,
                                eos ? MediaCodec.BUFFER_FLAG_END_OF_STREAM : 0);
                        // The decoder buffer is handed back only after its image was copied. It is
                        // not rendered, since there is no surface.
                        decoder.releaseOutputBuffer(pendingOutput, false);
                        pendingOutput = -1;
                        decodeDone = eos;
                    }
                }
                int outIndex = encoder.dequeueOutputBuffer(encodeInfo, TIMEOUT_US);
                // Tracks must all be added before the muxer starts, so the audio track is added
                // here along with video, at the first point the encoder's real output format is
                // known.
                if (outIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    if (audioFormat != null) {
                        muxAudioTrack = muxer.addTrack(audioFormat);
                    }
                    muxer.start();
                    muxerStarted = true;
                } else if (outIndex >= 0) {
                    ByteBuffer data = encoder.getOutputBuffer(outIndex);
                    // Codec-config buffers are skipped because their data already travels in the
                    // format given to addTrack. Empty buffers, and any that arrive before the
                    // muxer started, are dropped too.
                    if ((encodeInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0
                            && encodeInfo.size > 0 && muxerStarted) {
                        muxer.writeSampleData(muxVideoTrack, data, encodeInfo);
                    }
                    encoder.releaseOutputBuffer(outIndex, false);
                    encodeDone = (encodeInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                }
            }
            // An encoder that never reported its format produced nothing the muxer could take, so
            // this counts as failure.
            if (!muxerStarted) {
                return null;
            }
            if (muxAudioTrack >= 0) {
                // Audio is written only after every video sample, through the second extractor.
                copyAudio(audioExtractor, audioTrack, audioFormat, muxer, muxAudioTrack);
            }
            // Set last, so an exception anywhere above leaves done false and the output file gets
            // deleted.
            done = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success, failure and early return alike. The codecs and the muxer are
            // released before the extractors.
            release(decoder, encoder, muxer, muxerStarted);
            videoExtractor.release();
            audioExtractor.release();
            if (!done) {
                outFile.delete();
            }
        }
        return done ? outFile.getAbsolutePath() : null;
    }

    private static int selectTrack(MediaExtractor extractor, String mimePrefix) {
        // Returns the first matching track, so a file with several video or audio tracks uses only
        // the first of each.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The old bit rate (from the track, else estimated from size and length) times the scale,
     * never below MIN_BIT_RATE nor above the old rate.
     */
    private static int targetBitRate(String path, MediaFormat format, float scale) {
        long oldRate = 0;
        if (format.containsKey(MediaFormat.KEY_BIT_RATE)) {
            oldRate = format.getInteger(MediaFormat.KEY_BIT_RATE);
        } else if (format.containsKey(MediaFormat.KEY_DURATION)) {
            long durationUs = format.getLong(MediaFormat.KEY_DURATION);
            if (durationUs > 0) {
                // Estimates bits per second from file size and duration. For example, a
                // 20,971,520-byte file lasting 60,000,000 µs gives 2,796,202 bps. The size also
                // counts audio and container data.
                oldRate = new File(path).length() * 8L * 1000000L / durationUs;
            }
        }
        if (oldRate <= 0) {
            // With neither a stated rate nor a positive duration, the old rate is taken as
            // 8,000,000 bps.
            oldRate = 8L * 1000 * 1000;
        }
        // Example: an old rate of 8,000,000 at scale 0.25 gives 2,000,000. The 2,796,202 bps case
        // at scale 0.1 gives 279,620, which is raised to 800,000.
        long rate = Math.max((long) (oldRate * scale), MIN_BIT_RATE);
        // The cap is the old rate unless that is below MIN_BIT_RATE. An old rate of 500,000 at
        // scale 0.5 gives 250,000, which is then raised to and capped at 800,000.
        return (int) Math.min(rate, Math.max(oldRate, MIN_BIT_RATE));
    }

    /**
     * Copies the Y, U and V planes whatever their strides.
     */
    private static void copyImage(Image src, Image dst) {
        // The smaller size of the two images bounds the copy, so neither buffer is read or written
        // past its picture.
        int width = Math.min(src.getWidth(), dst.getWidth());
        int height = Math.min(src.getHeight(), dst.getHeight());
        Image.Plane[] srcPlanes = src.getPlanes();
        Image.Plane[] dstPlanes = dst.getPlanes();
        // Planes 0, 1 and 2 are Y, U and V of a YUV 420 image.
        for (int p = 0; p < 3; p++) {
            // Chroma planes are half size, rounded up: a 1281 x 721 picture gives 641 x 361 for U
            // and V.
            int planeWidth = p == 0 ? width : (width + 1) / 2;
            int planeHeight = p == 0 ? height : (height + 1) / 2;
            ByteBuffer in = srcPlanes[p].getBuffer();
            ByteBuffer out = dstPlanes[p].getBuffer();
            int inPixel = srcPlanes[p].getPixelStride();
            int outPixel = dstPlanes[p].getPixelStride();
            int inRow = srcPlanes[p].getRowStride();
            int outRow = dstPlanes[p].getRowStride();
            for (int y = 0; y < planeHeight; y++) {
                // When both planes are tightly packed, each row is copied in bulk through
                // duplicates, which leaves the planes' own buffer positions unchanged.
                if (inPixel == 1 && outPixel == 1) {
                    ByteBuffer row = in.duplicate();
                    row.position(y * inRow);
                    // The limit stops at the visible width, skipping any padding between
                    // planeWidth and the row stride.
                    row.limit(y * inRow + planeWidth);
                    ByteBuffer target = out.duplicate();
                    target.position(y * outRow);
                    target.put(row);
                } else {
                    for (int x = 0; x < planeWidth; x++) {
                        // Interleaved or padded layouts are copied byte by byte, addressing each
                        // sample by row stride plus pixel stride. For example, a pixel stride of 2
                        // takes every other byte. Absolute get and put leave buffer positions
                        // untouched.
                        out.put(y * outRow + x * outPixel, in.get(y * inRow + x * inPixel));
                    }
                }
            }
        }
    }

    private static void copyAudio(MediaExtractor extractor, int track, MediaFormat format, MediaMuxer muxer, int muxTrack) {
        extractor.selectTrack(track);
        // The buffer must hold the largest sample. Without a stated maximum, 256 KiB is assumed.
        int capacity = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(capacity);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            // Sync samples from the extractor become key-frame flags for the muxer.
            int flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                    ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
            info.set(0, size, extractor.getSampleTime(), flags);
            muxer.writeSampleData(muxTrack, buffer, info);
            extractor.advance();
        }
    }

    private static void release(MediaCodec decoder, MediaCodec encoder, MediaMuxer muxer, boolean muxerStarted) {
        // Each component is released in its own try, so a failure in one does not skip the others.
        try {
            if (decoder != null) {
                try {
                    decoder.stop();
                } finally {
                    decoder.release();
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (encoder != null) {
                try {
                    encoder.stop();
                } finally {
                    encoder.release();
                }
            }
        } catch (Exception ignored) {
        }
        try {
            if (muxer != null) {
                // Stopping a muxer that never started throws, so stop is called only after a
                // successful start.
                if (muxerStarted) {
                    muxer.stop();
                }
                muxer.release();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Callbacks for demoVideoCompress, both run on the main thread. finish gets the compressed
     * file path or the original path.
     */
    public interface EditorProgress {
        void start();

        void finish(String url);
    }
}
