/*
 * Sends Weibo shares through a WbShareHandler bound to an Activity, and shows a toast when the SDK
 * reports success or failure. Each sendWebpageObj overload fills a WeiboMultiMessage with a text
 * object built from title, description and URL, an image object, or both, and then calls
 * shareMessage on the handler. The overload that takes a thumbnail URL downloads its image on a
 * worker thread through getBitmap and posts the share to the UI thread.
 */
package com.jalratra.fanr.weibo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;

import java.io.File;

/**
 * Singleton that also receives Weibo share callbacks. The handler is bound to the most recent context
 * passed to getInstance, which must be an Activity because of the cast.
 */
public class WeiboShareManager implements WbShareCallback {
    private static volatile WeiboShareManager mInstance;
    /**
     * Created once per instance from the constructor's context and never replaced, so switching
     * activities needs a new manager from getInstance.
     */
    private final WbShareHandler mWbShareHandler;
    private Context mContext;

    private WeiboShareManager(Context context) {
        mContext = context;
        mWbShareHandler = new WbShareHandler((Activity) mContext);
        // The app is registered here, before any shareMessage call.
        mWbShareHandler.registerApp();
    }

    public static WeiboShareManager getInstance(Context context) {
        // A different context reference builds a new manager, which creates and registers a fresh
        // handler for that Activity. The lock and second check keep racing threads from building
        // two.
        if (mInstance == null || mInstance.mContext != context) {
            synchronized (WeiboShareManager.class) {
                if (mInstance == null || mInstance.mContext != context) {
                    mInstance = new WeiboShareManager(context);
                }
            }
        }
        return mInstance;
    }

    public void sendWebpageObj(Activity activity, String title, String des, String targetUrl) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.textObject = getTextObj(title, des, targetUrl);
        weiboMessage.imageObject = getImageObj();
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    public void sendWebpageObj(Activity activity, String title, String des, String targetUrl, String thumbUrl) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If the download fails or the URL is null or empty, the thread ends here, so no
                // share is sent at all.
                final Bitmap thumb = WeiboShareManager.getBitmap(mContext, thumbUrl, 50, 50);
                if (thumb == null) {
                    return;
                }
                // shareMessage is called on the UI thread after the thumbnail is ready.
                BaseApplication.runOnUIThread(new Runnable() {
                    public void run() {
                        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
                        weiboMessage.textObject = getTextObj(title, des, targetUrl);
                        weiboMessage.imageObject = getImageObj(thumb);
                        mWbShareHandler.shareMessage(weiboMessage, false);
                    }
                });
            }
        }).start();
    }

    public void sendWebpageObj(Activity activity, Bitmap bitmap) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = getImageObj(bitmap);
        mWbShareHandler.shareMessage(weiboMessage, false);
    }

    private TextObject getTextObj(String title, String des, String targetUrl) {
        TextObject textObject = new TextObject();
        // The URL is appended right after the description with no separator; for example, "abc"
        // and "/item" give "abc/item". des must not be null, or concat throws.
        textObject.text = des.concat(targetUrl);
        textObject.title = title;
        textObject.actionUrl = targetUrl;
        return textObject;
    }

    private ImageObject getImageObj() {
        ImageObject imageObject = new ImageObject();
        // Default image when no thumbnail is given: the app's share logo, decoded through the
        // application context.
        imageObject.setImageObject(BitmapFactory.decodeResource(Utils.getContext().getResources(), R.drawable.icon_share_logo));
        return imageObject;
    }

    private ImageObject getImageObj(Bitmap thumb) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(thumb);
        return imageObject;
    }

    /**
     * Success and failure each show a fixed toast, while a cancelled share shows nothing.
     */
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

    public static Bitmap getBitmap(final Context context, final String loadUrl, int width, int height) {
        if ("".equals(loadUrl) || loadUrl == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // Unlike the WeChat version, this lookup is not limited to the cache, so it may
            // download directly. Any failure is caught, and null is returned.
            File file = Glide.with(context)
                    .downloadOnly()
                    .load(loadUrl)
                    .submit(width, height)
                    .get();
            if (file.exists()) {
                bitmap =
                        Glide.with(context).asBitmap().load(file)
                                .submit(width, height).get();
            } else {
                bitmap = Glide.with(context).asBitmap().load(loadUrl)
                        .submit(width, height).get();
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
        return bitmap;
    }
}
