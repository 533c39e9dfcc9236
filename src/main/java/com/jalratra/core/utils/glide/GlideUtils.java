/*
 * Static helpers that start Glide requests into an ImageView from a URL string, a drawable or raw
 * resource id, or a File. Most public overloads only fill in defaults and delegate to a few core
 * methods. Those build a RequestOptions with NORMAL priority, a disk cache strategy and usually
 * centerCrop, add an optional BitmapTransformation, then call into(). Corner and circle variants
 * pass a GlideCornersTransform, RoundedCorners or GlideCircleTransform, and the video-cover
 * methods pick one frame by time. No state is kept between calls, and each request is tied to the
 * lifecycle Glide derives from the given context.
 */
package com.jalratra.core.utils.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.jalratra.core.R;

import java.io.File;

@SuppressWarnings("unused")
public class GlideUtils {

    /**
     * Exposes Glide's RequestManager for callers that need options these helpers do not offer.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    /**
     * Default URL path: one color shows while loading and another on error, only the transformed
     * result is written to disk cache, and the image cross-fades in.
     */
    public static void load(Context context, ImageView imageView, String url, BitmapTransformation transformation) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)//图片加载的优先级
                .placeholder(R.color.commonPlaceHolder)//占位图
                .error(R.color.commonBackground)//加载失败图标
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//缓存策略
                .centerCrop();//缩放模式
        // transform changes requestOptions in place, so its return value need not be kept; it also
        // replaces the centerCrop set above, so a transformed image is not center-cropped first.
        if (transformation != null) {
            requestOptions.transform(transformation);
        }
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * frame() takes microseconds, so 4000000 picks the video frame at 4 s.
     * The options apply to this request only.
     */
    public static void loadCover(Context context, ImageView imageView, String url) {
        // The scale type is set on the view directly as well as in the options; unlike the
        // options, it stays on the view after this call.
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context)
                .load(url)
                .apply(new RequestOptions().frame(4000000).centerCrop())//采样时间4秒的一帧
                .into(imageView);
    }

    /**
     * 图片加载-无占位图
     *
     * @param context        上下文，建议采用Activity的
     * @param imageView      承载图片的ImageView
     * @param url            图片URL
     * @param transformation 图片的圆角、圆形、灰度等等
     */
    public static void loadNoPlaceHolder(Context context, ImageView imageView, String url, BitmapTransformation transformation) {
        // Same defaults as load but with no placeholder or error drawable, so the view is blank
        // while loading and if loading fails.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop();
        if (transformation != null) {
            options.transform(transformation);
        }
        // skipMemoryCache(false) keeps the memory cache in use, which is also Glide's default.
        Glide.with(context).load(url)
                .dontAnimate()
                .skipMemoryCache(false)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * Passes null, so no transformation is added and the centerCrop of the core method stays.
     */
    public static void loadNoPlaceHolder(Context context, ImageView imageView, String url) {
        loadNoPlaceHolder(context, imageView, url, null);
    }

    /**
     * Rounds with Glide's own RoundedCorners; like any transformation here, it replaces the
     * centerCrop of the core method.
     */
    public static void loadNoPlaceHolder(Context context, ImageView imageView, String url, int radius) {
        loadNoPlaceHolder(context, imageView, url, new RoundedCorners(radius));
    }

    /**
     * Variant of load that shows placeHolder only while loading and sets no error drawable.
     */
    public static void load(Context context, ImageView imageView, String url, BitmapTransformation transformation, int placeHolder) {
        RequestOptions requestOptions = new RequestOptions()
                .priority(Priority.NORMAL)//图片加载的优先级
                .placeholder(placeHolder)//占位图
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)//缓存策略
                .centerCrop();//缩放模式
        if (transformation != null) {
            requestOptions.transform(transformation);
        }
        Glide.with(context)
                .load(url)
                .apply(requestOptions)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * 图片加载-有占位图
     *
     * @param context        上下文，建议采用Activity的
     * @param imageView      承载图片的ImageView
     * @param url            图片URL
     * @param transformation 图片的圆角、圆形、灰度等等
     * @param placeHolder    默认图
     */
    public static void loadPlaceHolder(Context context, ImageView imageView, String url, BitmapTransformation transformation, int placeHolder) {
        // placeHolder is set only as the error drawable, so it appears when loading fails and the
        // view is blank while the request runs.
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .error(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .centerCrop();
        if (transformation != null) {
            options.transform(transformation);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    public static void loadPlaceHolder(Context context, ImageView imageView, String url, int placeHolder) {
        loadPlaceHolder(context, imageView, url, null, placeHolder);
    }

    /**
     * 适配图片高度
     *
     * @param context          上下文
     * @param imageView        ImageView
     * @param url              图片url
     * @param placeHolderResId 占位图，加载失败时也显示该图片
     */
    public static void loadIntoUseFitWidth(final Context context, final ImageView imageView, String url, int placeHolderResId) {
        // On success the listener switches the view to FIT_XY and sets its height from its current
        // content width at a 1.78:1 ratio, so the image is stretched to fill that box whatever its
        // real aspect.
        Glide.with(context)
                .load(url)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide go on to show the error drawable.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (imageView == null) {
                            return false;
                        }
                        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                        ViewGroup.LayoutParams params = imageView.getLayoutParams();
                        // Example: width 720 with no padding gives 720 / 1.78 = 404.49, cast down
                        // to a height of 404; if the view has not been laid out, its width is 0
                        // and the height becomes just the vertical padding.
                        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
                        //16:9的图片
                        float scale = 1.78f;
                        //按照1.78:1的模式设置高度
                        params.height = (int) (vw / scale) + imageView.getPaddingTop() + imageView.getPaddingBottom();
                        imageView.setLayoutParams(params);
                        // false lets Glide still set the drawable into the view after the resize.
                        return false;
                    }
                })
                .placeholder(placeHolderResId)
                .error(placeHolderResId)
                .into(imageView);

    }

    /**
     * 图片圆角加载
     *
     * @param context     上下文，建议采用Activity的
     * @param imageView   承载图片的ImageView
     * @param url         图片URL
     * @param radius      弧度
     * @param placeHolder 默认图
     */
    public static void loadCorners(Context context, ImageView imageView, String url, int radius, int placeHolder) {
        // A placeHolder of 0 falls back to R.color.commonBackground; the int radius is widened to
        // the float that GlideCornersTransform takes.
        load(context, imageView, url, new GlideCornersTransform(radius), placeHolder == 0 ? R.color.commonBackground : placeHolder);
    }

    public static void loadCorners(Context context, ImageView imageView, String url, int radius) {
        loadCorners(context, imageView, url, radius, 0);
    }

    /**
     * Goes through loadNoPlaceHolder, so a URL circle load has no placeholder or error drawable.
     */
    public static void loadCircle(Context context, ImageView imageView, String url) {
        loadNoPlaceHolder(context, imageView, url, new GlideCircleTransform());
    }

    /**
     * 图片加载-有占位图
     *
     * @param context   上下文，建议采用Activity的
     * @param imageView 承载图片的ImageView
     * @param url       图片URL
     */
    public static void load(Context context, ImageView imageView, String url) {
        // Delegates with no transformation, so the centerCrop of the core method applies.
        load(context, imageView, url, null);
    }

    /**
     * Like load with a transformation but without centerCrop: when no transformation is given,
     * Glide's into(ImageView) picks its own crop from the view's scale type.
     */
    public static void load1(Context context, ImageView imageView, String url, BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .placeholder(R.color.commonPlaceHolder)
                .error(R.color.commonBackground)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (transformation != null) {
            options.transform(transformation);
        }
        Glide.with(context)
                .load(url)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * Resource-id core with no placeholder, error drawable or centerCrop, so the same scale-type
     * rule as load1 applies when no transformation is given.
     */
    private static void load(Context context, ImageView imageView, @DrawableRes @Nullable @RawRes int resId, BitmapTransformation transformation) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        if (transformation != null) {
            options.transform(transformation);
        }
        Glide.with(context)
                .load(resId)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    /**
     * Goes through the resource-id core, so no placeholder or error drawable is shown.
     */
    public static void loadCorners(Context context, ImageView imageView, @DrawableRes @Nullable @RawRes int resId, int radius) {
        load(context, imageView, resId, new GlideCornersTransform(radius));
    }

    public static void loadCircle(Context context, ImageView imageView, @DrawableRes @Nullable @RawRes int resId) {
        load(context, imageView, resId, new GlideCircleTransform());
    }

    /**
     * @param context   上下文，建议采用Activity的
     * @param imageView 承载图片的ImageView
     * @param resId     资源ID
     */
    public static void load(Context context, ImageView imageView, @DrawableRes @Nullable @RawRes int resId) {
        load(context, imageView, resId, null);
    }

    /**
     * File core, where the caller chooses the disk cache strategy; that choice is all that
     * separates loadNoDiskCache from load.
     */
    private static void load(Context context, ImageView imageView, File file, BitmapTransformation transformation, DiskCacheStrategy strategy) {
        RequestOptions options = new RequestOptions()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(strategy)
                .centerCrop();
        if (transformation != null) {
            options.transform(transformation);
        }
        Glide.with(context)
                .load(file)
                .apply(options)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

    public static void loadCorners(Context context, ImageView imageView, File file, int radius) {
        load(context, imageView, file, new GlideCornersTransform(radius), DiskCacheStrategy.RESOURCE);
    }

    public static void loadCircle(Context context, ImageView imageView, File file) {
        load(context, imageView, file, new GlideCircleTransform(), DiskCacheStrategy.RESOURCE);
    }

    public static void load(Context context, ImageView imageView, File file) {
        load(context, imageView, file, null, DiskCacheStrategy.RESOURCE);
    }

    /**
     * NONE keeps the file's image out of the disk cache, while the memory cache is still used.
     */
    public static void loadNoDiskCache(Context context, ImageView imageView, File file) {
        load(context, imageView, file, null, DiskCacheStrategy.NONE);
    }

    public static void loadVideoCover(Context context, ImageView imageView, String url) {
        // Defaults to no transformation with centerCrop on.
        loadVideoCover(context, imageView, url, null, true);
    }

    public static void loadVideoCover(Context context, ImageView imageView, String url, boolean isCenterCrop) {
        loadVideoCover(context, imageView, url, null, isCenterCrop);
    }

    public static void loadVideoCover(Context context, ImageView imageView, String url, int radius) {
        loadVideoCover(context, imageView, url, new RoundedCorners(radius), true);
    }

    /**
     * frame(1000000) samples the frame at 1 s. Like loadCover, the options apply to this request
     * only. A transformation replaces the centerCrop when both are set.
     */
    public static void loadVideoCover(Context context, ImageView imageView, String url, BitmapTransformation transformation, boolean isCenterCrop) {
        RequestOptions requestOptions = new RequestOptions();
        // frame and centerCrop change requestOptions in place, so these unassigned calls still
        // take effect.
        requestOptions.frame(1000000);//采样时间
        if (isCenterCrop) {
            requestOptions.centerCrop();//缩放模式
        }
        if (transformation != null) {
            requestOptions.transform(transformation);
        }
        // No placeholder, error drawable or cross-fade is set for video covers.
        Glide.with(context)
                .load(url)
                .apply(requestOptions)//应用截取参数
                .into(imageView);
    }
}
