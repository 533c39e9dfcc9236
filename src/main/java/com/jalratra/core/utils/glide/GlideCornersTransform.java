/*
 * Rounds bitmap corners for Glide: the source is painted through a clamped BitmapShader as a round
 * rect of the stored radius onto an ARGB_8888 bitmap of the source's own size, so outWidth and
 * outHeight are not used.
 */
package com.jalratra.core.utils.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 图片圆角处理
 */

public class GlideCornersTransform extends BitmapTransformation {
    /**
     * 圆角半径
     */
    private float radius = 10;

    public GlideCornersTransform() {
    }

    /**
     * Package-private, so only code in this package, such as GlideUtils, can choose a radius;
     * other callers get the default of 10.
     */
    GlideCornersTransform(float radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return cornersCrop(pool, toTransform);
    }

    private Bitmap cornersCrop(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (!result.isRecycled()) {
            result.recycle();
            result = null;
        }
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        // The rect matches the source size exactly, so each drawn pixel maps straight onto the
        // same source pixel.
        RectF rectF = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rectF, radius, radius, paint);
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The radius is part of the key so each radius is cached separately; radius 10 appends
        // 10.0, the float's string form.
        messageDigest.update((GlideCornersTransform.class.getName() + radius).getBytes(CHARSET));
    }
}
