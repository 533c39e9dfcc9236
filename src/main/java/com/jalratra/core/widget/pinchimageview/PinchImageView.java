/*
 * Draws the picture through a product of two matrices: mBaseMatrix fits it into the view, and
 * mZoomMatrix holds the user's zoom and pan in view coordinates. Both gesture detectors change
 * only mZoomMatrix and then call applyMatrix. applyMatrix rebuilds mDrawMatrix as base followed by
 * zoom, shifts it to clamp the edges, and hands it to the ImageView. A new drawable resets the
 * zoom, and the base matrix is rebuilt for a new drawable or a new view size.
 */
package com.jalratra.core.widget.pinchimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView for viewing a picture: it fits the picture in the view, zooms with two fingers
 * (1x to MAX_SCALE), pans a zoomed picture with one finger and toggles zoom on a double tap.
 * While the picture is at its fitted size, swipes are left to the parent (e.g. a ViewPager).
 */
public class PinchImageView extends AppCompatImageView {
    /**
     * Both scale limits are relative to the fitted size, because getZoom reads mZoomMatrix only.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and pan; applyMatrix also writes its edge corrections here so they carry
     * into the next gesture.
     */
    private final Matrix mZoomMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused for each applyMatrix call rather than allocated again.
     */
    private final RectF mRect = new RectF();
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float current = getZoom();
                float factor = detector.getScaleFactor();
                // Clamps the resulting zoom rather than the step. For example, at zoom 3.5 with
                // factor 1.5 the target 5.25 becomes 4, so the step is 4 / 3.5 ≈ 1.14 about the
                // fingers' focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, current * factor));
                mZoomMatrix.postScale(target / current, target / current, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At fitted size a drag changes nothing, but it is still consumed here.
                if (getZoom() > 1f) {
                    mZoomMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Zoomed in at any level returns to fitted size. At fitted size it zooms 2x about
                // the tap point, and applyMatrix then fixes the edges.
                if (getZoom() > 1f) {
                    mZoomMatrix.reset();
                } else {
                    mZoomMatrix.postScale(DOUBLE_TAP_SCALE, DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                applyMatrix();
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // onTouchEvent always consumes events, so a confirmed single tap is the only way
                // click listeners fire.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The super constructor may set a drawable before the matrices exist.
        if (mZoomMatrix == null) {
            return;
        }
        // A new picture always starts unzoomed.
        mZoomMatrix.reset();
        updateBaseMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted scale depends on the view's size, so it is recomputed whenever that changes.
        updateBaseMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no picture, the view falls back to standard ImageView touch handling.
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // A zoomed picture keeps the gesture; at fitted size the parent may take swipes.
            getParent().requestDisallowInterceptTouchEvent(getZoom() > 1f || event.getPointerCount() > 1);
        }
        // Returning true keeps the following MOVE and UP events of the gesture coming to this
        // view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Reads the x scale alone, which holds because both detectors scale x and y equally.
     * Translations leave MSCALE_X unchanged.
     */
    private float getZoom() {
        float[] values = new float[9];
        mZoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Fits the picture into the view, centred (like FIT_CENTER).
     */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // With no picture or no size yet, the base stays the identity, but the matrix is still
        // pushed.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            applyMatrix();
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // For example, a 1000x500 picture in a 400x800 area is scaled by 0.4 to 400x200 and moved
        // down by 300.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        applyMatrix();
    }

    /**
     * Keeps the zoomed picture covering the view where it can (no empty margin on a side that is
     * larger than the view), then draws with base and zoom combined.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        mDrawMatrix.set(mBaseMatrix);
        // Zoom comes after base, so the gesture focus points, which are view coordinates, apply
        // directly.
        mDrawMatrix.postConcat(mZoomMatrix);
        if (drawable != null) {
            mRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // mRect now holds the picture's on-screen bounds under the current matrices.
            mDrawMatrix.mapRect(mRect);
            float dx = 0;
            float dy = 0;
            int viewWidth = getWidth();
            int viewHeight = getHeight();
            // A side no bigger than the view is centred. For example, a picture 300 wide at left
            // 20 in a 400-wide view gets dx = 50 - 20 = 30. A wider side gets its gap at the left
            // or right edge closed.
            if (mRect.width() <= viewWidth) {
                dx = (viewWidth - mRect.width()) / 2 - mRect.left;
            } else if (mRect.left > 0) {
                dx = -mRect.left;
            } else if (mRect.right < viewWidth) {
                dx = viewWidth - mRect.right;
            }
            if (mRect.height() <= viewHeight) {
                dy = (viewHeight - mRect.height()) / 2 - mRect.top;
            } else if (mRect.top > 0) {
                dy = -mRect.top;
            } else if (mRect.bottom < viewHeight) {
                dy = viewHeight - mRect.bottom;
            }
            if (dx != 0 || dy != 0) {
                // The correction goes into both matrices: into mZoomMatrix so it persists, and
                // into mDrawMatrix so this frame is drawn right without recomputing it.
                mZoomMatrix.postTranslate(dx, dy);
                mDrawMatrix.postTranslate(dx, dy);
            }
        }
        setImageMatrix(mDrawMatrix);
    }
}
