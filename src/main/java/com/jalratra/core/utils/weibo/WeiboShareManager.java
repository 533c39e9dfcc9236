/*
 * Shares to Weibo through a WbShareHandler bound to an Activity, and implements WbShareCallback so
 * that its success and failure methods show toasts. The three sendWebpageObj overloads build a
 * WeiboMultiMessage from a text object, an image object or both, and pass it to shareMessage. The
 * overload that takes a thumbnail URL loads the image with Glide on a worker thread and posts the
 * send to the UI thread. getInstance keeps one instance for the most recently passed context.
 */
package com.jalratra.core.utils.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.jalratra.core.R;
import com.jalratra.core.app.BaseApplication;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;

import java.io.File;

public class WeiboShareManager implements WbShareCallback {
    private final WbShareHandler mWbShareHandler;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile WeiboShareManager mInstance;

    private Context mContext;

    private WeiboShareManager(Context context) {
        mContext = context;
        // The context must be an Activity or the cast throws. The handler is bound to this
        // Activity; getInstance builds a new instance when a different context is passed.
        mWbShareHandler = new WbShareHandler((Activity) mContext);
        mWbShareHandler.registerApp();
    }

    public static WeiboShareManager getInstance(Context context) {
        // Contexts are compared by reference, and each rebuild creates and registers a new handler
        // for the new context.
        if (null == mInstance || mInstance.mContext != context) {
            synchronized (WeiboShareManager.class) {
                if (null == mInstance || mInstance.mContext != context) {
                    mInstance = new WeiboShareManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * 分享网页，使用本地图标作为配图
     */
    public void sendWebpageObj(Activity activity, String title, String des, String targetUrl) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(title, des, targetUrl);
        // The fixed logo drawable is attached as the image.
        weiboMessage.imageObject = getImageObj();

        // 2. 发送请求消息到微博，唤起微博分享界面
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 分享网页，配图从网络地址加载
     */
    public void sendWebpageObj(Activity activity, String title, String des, String targetUrl, String thumUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The thumbnail is requested at 50x50; if it cannot be loaded, nothing is shared
                // and no feedback is shown.
                Bitmap bitmap = getBitmap(mContext, thumUrl, 50, 50);
                if (bitmap == null)
                    return;
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // 1. 初始化微博的分享消息
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.textObject = getTextObj(title, des, targetUrl);
                        weiboMessage.imageObject = getImageObj(bitmap);

                        // 2. 发送请求消息到微博，唤起微博分享界面
                        mWbShareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }
        }).start();
    }

    /**
     * 分享图片
     */
    public void sendWebpageObj(Activity activity, Bitmap bitmap) {
        // 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        // Only an image is attached, with no text object.
        weiboMessage.imageObject = getImageObj(bitmap);

        // 2. 发送请求消息到微博，唤起微博分享界面
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * 获取分享的文本模板
     */
    private TextObject getTextObj(String title, String des, String targetUrl) {
        TextObject textObject = new TextObject();
        // des must be non-null because concat is called on it, and the URL is appended with no
        // separator, so des "abc" and targetUrl "/p" give "abc/p".
        textObject.text = des.concat(targetUrl);
        textObject.title = title;
        textObject.actionUrl = targetUrl;
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Decodes the logo through the application context from Utils rather than through
        // mContext.
        Bitmap bitmap = BitmapFactory.decodeResource(Utils.getContext().getResources(), R.drawable.fanr_logo);
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private ImageObject getImageObj(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    @Override
    public void onWbShareSuccess() {
        ToastUtils.showShortToast("分享成功");
    }

    @Override
    public void onWbShareCancel() {

    }

    @Override
    public void onWbShareFail() {
        ToastUtils.showShortToast("分享失败");
    }

    /**
     * Loads the same way as WeChatShareManager.getBitmap: null for a null or empty URL or for any
     * failure. It blocks while loading, so it must be called off the UI thread.
     */
    public static Bitmap getBitmap(Context context, String thumUrl, int width, int height) {
        Bitmap bitmap = null;
        if (!"".equals(thumUrl) && thumUrl != null) {
            try {
                FutureTarget<File> target = Glide
                        .with(context)
                        .downloadOnly()
                        .load(thumUrl)
                        .submit(width, height);
                File imageFile = target.get();
                if (imageFile.exists()) {
                    bitmap = Glide.with(context).asBitmap().load(imageFile).submit(width, height).get();
                } else {
                    bitmap = Glide.with(context).asBitmap().load(thumUrl).submit(width, height).get();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
