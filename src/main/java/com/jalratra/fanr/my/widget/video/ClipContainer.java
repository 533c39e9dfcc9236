package com.jalratra.fanr.my.widget.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The trim bar under the video in VideoCutActivity. It draws the video's thumbnails side by side
 * across its width, one slot per frame, and works in two modes:
 * <ul>
 * <li>trim mode: two handles mark the selected range, the part outside it is dimmed and a line
 * follows the playback position; dragging a handle reports the new range in milliseconds through
 * {@link Callback#onSelectionChang} when the finger lifts;</li>
 * <li>cover mode ({@link #hideLine} true): the handles and the line are hidden and a frame marks
 * the cover position; dragging it reports the position in milliseconds through
 * {@link Callback#onPreviewChang}.</li>
 * </ul>
 * Positions map linearly onto the width between the handles: 0 at the left edge, the duration at
 * the right edge.
 */
public class ClipContainer extends View {

    /**
     * The shortest range the handles can leave, in milliseconds.
     */
    private static final long MIN_SELECTION = 3000;

    public interface Callback {
        /**
         * @param leftToRight the selected width, in pixels
         * @param selectionL  range start, in ms
         * @param selectionR  range end, in ms
         * @param recover     true when the range was put back rather than dragged
         */
        void onSelectionChang(int leftToRight, int selectionL, int selectionR, boolean recover);

        /**
         * @param selectToView the cover position, in ms
         * @param recover      true when the position was put back rather than dragged
         */
        void onPreviewChang(int selectToView, boolean recover);
    }

    private static final int DRAG_NONE = 0;
    private static final int DRAG_LEFT = 1;
    private static final int DRAG_RIGHT = 2;
    private static final int DRAG_COVER = 3;

    private Callback mCallback;
    private final List<Bitmap> mBitmaps = new ArrayList<>();
    private long mDuration;
    private int mCount;
    private long mSelectionL;
    private long mSelectionR;
    private long mProgress;
    private long mCoverPos;
    private boolean mCoverMode;
    private int mDrag = DRAG_NONE;

    private final int mHandleWidth;
    private final int mLineWidth;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mSrc = new Rect();
    private final RectF mDst = new RectF();

    public ClipContainer(Context context) {
        this(context, null);
    }

    public ClipContainer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mHandleWidth = Math.round(12 * density);
        mLineWidth = Math.max(1, Math.round(2 * density));
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    /**
     * Starts over for a video of the given length, split into count thumbnail slots. The whole
     * video is selected and the cover is put at the start. The thumbnails themselves come from the
     * player's frames (initData), so the path and rotation are not read here.
     */
    public void updateInfo(long duration, int count, String videoPath, int rotation) {
        mDuration = Math.max(0, duration);
        mCount = Math.max(1, count);
        mSelectionL = 0;
        mSelectionR = mDuration;
        mProgress = 0;
        mCoverPos = 0;
        invalidate();
    }

    /**
     * Takes the thumbnails, in time order. They are drawn after the next {@link #refersh}.
     */
    public void initData(List<Bitmap> bitmaps) {
        mBitmaps.clear();
        if (bitmaps != null) {
            for (Bitmap bitmap : bitmaps) {
                if (bitmap != null) {
                    mBitmaps.add(bitmap);
                }
            }
        }
        if (!mBitmaps.isEmpty()) {
            mCount = mBitmaps.size();
        }
    }

    public void refersh() {
        invalidate();
    }

    /**
     * A copy of the thumbnail at index, the nearest one when index is past either end, or null
     * when there are none yet. The copy is the caller's to keep or recycle.
     */
    public Bitmap getBitmap(int index) {
        if (mBitmaps.isEmpty()) {
            return null;
        }
        int i = Math.max(0, Math.min(index, mBitmaps.size() - 1));
        Bitmap bitmap = mBitmaps.get(i);
        if (bitmap.isRecycled()) {
            return null;
        }
        return bitmap.copy(bitmap.getConfig() != null ? bitmap.getConfig() : Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Moves the playback line to position, counted in ms from start.
     */
    public void setProgress(long position, long start) {
        mProgress = position - start;
        invalidate();
    }

    /**
     * true switches to cover mode (no handles, no playback line, a cover frame instead); false
     * back to trim mode.
     */
    public void hideLine(boolean hide) {
        mCoverMode = hide;
        mDrag = DRAG_NONE;
        invalidate();
    }

    private float left() {
        return mHandleWidth;
    }

    private float right() {
        return getWidth() - mHandleWidth;
    }

    private float toX(long time) {
        if (mDuration <= 0) {
            return left();
        }
        return left() + (right() - left()) * time / (float) mDuration;
    }

    private long toTime(float x) {
        float width = right() - left();
        if (width <= 0 || mDuration <= 0) {
            return 0;
        }
        float fraction = Math.max(0f, Math.min(1f, (x - left()) / width));
        return Math.round(fraction * mDuration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = 0;
        float bottom = getHeight();
        float l = left();
        float r = right();
        int slots = Math.max(1, mCount);
        float slotWidth = (r - l) / slots;

        // the thumbnail strip, each frame centre-cropped into its slot
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.DKGRAY);
        canvas.drawRect(l, top, r, bottom, mPaint);
        for (int i = 0; i < slots && i < mBitmaps.size(); i++) {
            Bitmap bitmap = mBitmaps.get(i);
            if (bitmap.isRecycled()) {
                continue;
            }
            mDst.set(l + i * slotWidth, top, l + (i + 1) * slotWidth, bottom);
            cropInto(bitmap, mDst.width(), mDst.height());
            canvas.drawBitmap(bitmap, mSrc, mDst, null);
        }

        if (mCoverMode) {
            // cover mode: a white frame one slot wide around the cover position
            float cx = toX(mCoverPos);
            float half = slotWidth / 2;
            float fl = Math.max(l, Math.min(cx - half, r - slotWidth));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(mLineWidth * 1.5f);
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(fl, top + mLineWidth, fl + slotWidth, bottom - mLineWidth, mPaint);
            return;
        }

        float xl = toX(mSelectionL);
        float xr = toX(mSelectionR);
        // dim what lies outside the range
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(0x99000000);
        canvas.drawRect(l, top, xl, bottom, mPaint);
        canvas.drawRect(xr, top, r, bottom, mPaint);
        // the two handles and the borders between them
        mPaint.setColor(0xFFFFD100);
        canvas.drawRect(xl - mHandleWidth, top, xl, bottom, mPaint);
        canvas.drawRect(xr, top, xr + mHandleWidth, bottom, mPaint);
        canvas.drawRect(xl, top, xr, top + mLineWidth, mPaint);
        canvas.drawRect(xl, bottom - mLineWidth, xr, bottom, mPaint);
        // the playback line
        if (mDuration > 0) {
            float px = toX(Math.max(mSelectionL, Math.min(mProgress, mSelectionR)));
            mPaint.setColor(Color.WHITE);
            canvas.drawRect(px - mLineWidth / 2f, top, px + mLineWidth / 2f, bottom, mPaint);
        }
    }

    /**
     * Sets mSrc to the centre part of the bitmap that has the aspect ratio of width x height.
     */
    private void cropInto(Bitmap bitmap, float width, float height) {
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        if (width <= 0 || height <= 0 || bw <= 0 || bh <= 0) {
            mSrc.set(0, 0, bw, bh);
            return;
        }
        float want = width / height;
        if (bw / (float) bh > want) {
            int w = Math.round(bh * want);
            int x = (bw - w) / 2;
            mSrc.set(x, 0, x + w, bh);
        } else {
            int h = Math.round(bw / want);
            int y = (bh - h) / 2;
            mSrc.set(0, y, bw, y + h);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDuration <= 0 || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mCoverMode) {
                    mDrag = DRAG_COVER;
                    moveCover(x);
                } else {
                    float xl = toX(mSelectionL);
                    float xr = toX(mSelectionR);
                    float slop = mHandleWidth * 2;
                    if (Math.abs(x - xl) <= slop && Math.abs(x - xl) <= Math.abs(x - xr)) {
                        mDrag = DRAG_LEFT;
                    } else if (Math.abs(x - xr) <= slop) {
                        mDrag = DRAG_RIGHT;
                    } else {
                        mDrag = DRAG_NONE;
                        return false;
                    }
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDrag == DRAG_COVER) {
                    moveCover(x);
                } else if (mDrag != DRAG_NONE) {
                    moveHandle(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDrag == DRAG_COVER) {
                    moveCover(x);
                } else if (mDrag != DRAG_NONE) {
                    moveHandle(x);
                    if (mCallback != null) {
                        mCallback.onSelectionChang(Math.round(toX(mSelectionR) - toX(mSelectionL)),
                                (int) mSelectionL, (int) mSelectionR, false);
                    }
                    performClick();
                }
                mDrag = DRAG_NONE;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mDrag = DRAG_NONE;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void moveHandle(float x) {
        long time = toTime(x);
        long gap = Math.min(MIN_SELECTION, mDuration);
        if (mDrag == DRAG_LEFT) {
            mSelectionL = Math.max(0, Math.min(time, mSelectionR - gap));
        } else {
            mSelectionR = Math.min(mDuration, Math.max(time, mSelectionL + gap));
        }
        invalidate();
    }

    private void moveCover(float x) {
        mCoverPos = toTime(x);
        invalidate();
        if (mCallback != null) {
            mCallback.onPreviewChang((int) mCoverPos, false);
        }
    }
}
