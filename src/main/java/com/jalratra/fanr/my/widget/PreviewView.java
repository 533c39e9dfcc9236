/*
 * Custom view that turns a source bitmap into a display bitmap sized from the screen width and
 * draws it, shifted along one axis. setType must run before setImageBitmap or onDraw, since both
 * read type and resolution. In mode 0 the whole source is fitted onto a white 4:3 or 3:4 canvas.
 * Any other mode scales the source by the resolution's aspect ratio and crops the central
 * width-by-width square. setImageBitmap records the final size and invalidates, and onDraw paints
 * the result.
 */
package com.jalratra.fanr.my.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Size;
import android.view.View;

import androidx.annotation.Nullable;

import com.jalratra.core.utils.SizeUtils;

public class PreviewView extends View {

    private int type;
    private Bitmap bitmap;
    private int targetLeft;
    private int targetTop;
    private int targetWidth;
    private int targetHeight;

    Size resolution;

    public PreviewView(Context context) {
        super(context);
    }

    public void setType(int type, Size resolution) {
        this.type = type;
        this.resolution = resolution;
    }

    public PreviewView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageBitmap(Bitmap bm) {
        // Each call builds a new bitmap and recycles the previous one, so a reference obtained
        // from getBitmap must not be used after the next call.
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        int width = SizeUtils.getScreenWidth(getContext());
        int height;
        if (type == 0) {
            if (resolution.getWidth() > resolution.getHeight()) {
                //screen4:3
                height = width * 3 / 4;
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                // The source height is fitted to the canvas height, and x is divided by scale
                // because the canvas is already scaled; e.g. width 1080 gives a 1080x810 canvas,
                // and a 2000x1200 source gets scale 0.675, a drawn width of 1350, and x -200,
                // which crops 135 px from each side.
                float scale = bitmap.getHeight() / (float) bm.getHeight();
                canvas.scale(scale, scale);
                canvas.drawBitmap(bm, (width - (scale * bm.getWidth())) / 2 / scale, 0, null);
            } else {
                //screen3:4
                int temp = width;
                // The portrait case swaps to a 3:4 canvas: width 1080 becomes 810x1080, and the
                // source width is fitted to 810 with vertical centering.
                height = width;
                width = temp * 3 / 4;

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                float scale = bitmap.getWidth() / (float) bm.getWidth();
                canvas.scale(scale, scale);
                canvas.drawBitmap(bm, 0, (height - (scale * bm.getHeight())) / 2 / scale, null);
            }
        } else {
            height = width;
            if (resolution.getWidth() < resolution.getHeight()) {
                //camera portrait
                bitmap = Bitmap.createScaledBitmap(bm, width, (int) (width / ((float) resolution.getWidth() / resolution.getHeight())), false);
                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - width) / 2, width, width);//cut center
            } else {
                //camera lanscap
                bitmap = Bitmap.createScaledBitmap(bm, (int) (width * ((float) resolution.getWidth() / resolution.getHeight())), width, false);
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width, width);//cut center
            }
        }

        targetWidth = width;
        targetHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // In mode 0 the offset mixes axes: landscape shifts down by (view width - bitmap height)/2
        // and portrait shifts right by (view height - bitmap width)/2, e.g. a 1080-wide view with
        // an 810-high bitmap shifts down 135. Square modes draw at the origin.
        if (type == 0) {
            if (resolution.getWidth() > resolution.getHeight()) {
                canvas.translate(0, (getWidth() - targetHeight) / 2);
            } else {
                canvas.translate((getHeight() - targetWidth) / 2, 0);
            }
        } else {
            if (resolution.getWidth() > resolution.getHeight()) {
            } else {
            }
        }

        // Before the first setImageBitmap the bitmap is null and nothing is drawn, although
        // resolution is still read above.
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

}
