/*
 * Tells Glide to crop the centre square of a bitmap into a circle at the requested size. Glide
 * needs equality, a hash and a disk cache key, and all three here come from the fixed ID. Because
 * of that, every instance counts as the same transformation for caching.
 */
package com.jalratra.core.utils.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 图片圆形处理: the centre square of the picture, cut to a circle of the target size.
 */
public class GlideCircleTransform extends BitmapTransformation {
    /**
     * Used for hashCode and, as UTF-8 bytes, for the disk cache key. Renaming it makes earlier
     * cached results unreachable.
     */
    private static final String ID = "com.jalratra.core.utils.glide.GlideCircleTransform";
    private static final byte[] ID_BYTES = ID.getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    /**
     * Every instance is equal to every other, which is valid only while the class has no fields.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
