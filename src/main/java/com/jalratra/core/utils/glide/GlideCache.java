/*
 * Configures Glide when it is built: bitmaps may be decoded through the platform ImageDecoder, and
 * the disk cache lives in a GlideCache folder under external storage. No components are
 * registered.
 */
package com.jalratra.core.utils.glide;

import android.content.Context;
import android.os.Environment;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class GlideCache implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setImageDecoderEnabledForBitmaps(true);
        //设置磁盘缓存大小为100M
        String cachePath = Environment.getExternalStorageDirectory() + "/GlideCache";
        File file = new File(cachePath);
        // mkdir creates only this last folder, so the external storage root itself must already
        // exist.
        if (!file.exists()) {
            //创建文件夹
            file.mkdir();
        }
        builder.setDiskCache(new DiskLruCacheFactory(cachePath, 100000000));
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    }
}
