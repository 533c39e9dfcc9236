/*
 * Sends WeChat requests through the shared IWXAPI: login authorization, text, image, web-page and
 * mini-program shares, and payment. Each public method builds an SDK request object, fills in a
 * message and a scene, then hands it to sendReq, while shareByWeChat dispatches on the content's
 * share way to one of three private builders. The image paths decode or load a bitmap, scale a
 * copy down to a square thumbnail and encode it as PNG bytes for thumbData. The web-page share
 * built from ShareContent fetches its thumbnail on a worker thread with Glide and builds the
 * request back on the UI thread. Instances come from getInstance, which keeps one instance for the
 * most recently passed context.
 */
package com.jalratra.core.utils.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.jalratra.core.R;
import com.jalratra.core.app.BaseApplication;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.ImageUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.File;

public class WeChatShareManager {

    /**
     * 分享文本
     */
    public final static int WECHAT_SHARE_WAY_TEXT = 1;
    /**
     * 分享图片
     */
    public final static int WECHAT_SHARE_WAY_PICTURE = 2;
    /**
     * 分享网页
     */
    public final static int WECHAT_SHARE_WAY_WEB_PAGE = 3;
    /**
     * 分享到朋友圈
     */
    public final static int WECHAT_SHARE_TYPE_FRIENDS = 1;
    /**
     * 分享到朋友
     */
    public final static int WECHAT_SHARE_TYPE_TALK = 0;

    /**
     * Static and reassigned from WeChatRegisterUtil every time an instance is constructed, so
     * every method uses the API object fetched by the latest construction.
     */
    private static IWXAPI mWXApi;

    /**
     * Volatile so the unlocked first check in getInstance sees a fully constructed instance.
     */
    private static volatile WeChatShareManager mInstance;

    private Context mContext;

    /**
     * Requests login authorization with the userinfo scope; without WeChat installed it shows a
     * toast and sends nothing.
     */
    public void WxLogin() {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "chaoxie_login";
        mWXApi.sendReq(req);
    }

    /**
     * The context is kept for resources and toasts.
     */
    private WeChatShareManager(Context context) {
        mContext = context;
        mWXApi = WeChatRegisterUtil.getWeChatApi();
    }

    /**
     * A call with a different context builds a new instance for it.
     */
    public static WeChatShareManager getInstance(Context context) {
        // Contexts are compared by reference, so alternating between two contexts rebuilds the
        // instance on each switch; the second check inside the lock stops two threads that both
        // saw a mismatch from each building one.
        if (null == mInstance || mInstance.mContext != context) {
            synchronized (WeChatShareManager.class) {
                if (null == mInstance || mInstance.mContext != context) {
                    mInstance = new WeChatShareManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Dispatches on getShareWay(): 1 text, 2 picture, 3 web page; any other value sends nothing
     * and gives no feedback. shareType becomes req.scene, WECHAT_SHARE_TYPE_TALK (0) or
     * WECHAT_SHARE_TYPE_FRIENDS (1).
     */
    public void shareByWeChat(final ShareContent shareContent, final int shareType) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }
        int shareWay = shareContent.getShareWay();
        switch (shareWay) {
            case WECHAT_SHARE_WAY_TEXT:
                shareText(shareContent, shareType);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(shareContent, shareType);
                break;
            case WECHAT_SHARE_WAY_WEB_PAGE:
                shareWebPage(shareContent, shareType);
                break;
            default:
                break;
        }
    }

    /**
     * The caller's bitmap is recycled once the thumbnail copy exists, so the caller must not draw
     * or reuse it after this call.
     */
    public void shareByWeChat_Poster(final Bitmap bitmap, final int shareType) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }

        final WXImageObject imgObj = new WXImageObject(bitmap);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        // The thumbnail is forced to 150x150 whatever the source aspect ratio, so a 300x600 image
        // comes out squashed into a square.
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * 文本类型的分享
     *
     * @param shareContent
     * @param shareType
     */
    private void shareText(final ShareContent shareContent, final int shareType) {
        // The same string fills both the text object and the message description.
        String content = shareContent.getContent();
        WXTextObject textObject = new WXTextObject();
        textObject.text = content;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = content;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * 分享图片
     *
     * @param shareContent
     * @param shareType
     */
    private void sharePicture(ShareContent shareContent,
                              final int shareType) {
        // The picture is an app drawable whose resource id is held in ShareContent.
        int pictureResource = shareContent.getPictureResource();
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), pictureResource);
        final WXImageObject imgObj = new WXImageObject(bitmap);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * 发送本地图片
     *
     * @param shareType
     */
    public void sharePicture(final int shareType) {
        // Reads the image saved at FileUtils.getSharePicPath(); if nothing decodes there, the
        // method returns without sending or notifying.
        Bitmap bitmap = ImageUtils.getBitmap(FileUtils.getSharePicPath());
        if (bitmap == null) {
            return;
        }
        final WXImageObject imgObj = new WXImageObject(bitmap);
        final WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData"); // transaction字段用于唯一标识一个请求
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * Edge length in pixels of the square thumbnails used by the picture, poster and ShareContent
     * web-page shares.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * 分享网页
     *
     * @param shareContent
     * @param shareType
     */
    private void shareWebPage(final ShareContent shareContent, final int shareType) {
        // getBitmap blocks on Glide futures until the download finishes, so the fetch runs on a
        // new thread and only the request building is posted to the UI thread. If the thumbnail
        // cannot be loaded, the share is dropped silently.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmap(mContext, shareContent.getThumbURL(), THUMB_SIZE, THUMB_SIZE);
                if (bitmap == null)
                    return;
                BaseApplication.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareContent.getURL();
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = shareContent.getTitle();
                        // A null or empty content falls back to the share_local_des string
                        // resource.
                        if (TextUtils.isEmpty(shareContent.getContent()))
                            msg.description = Utils.getContext().getResources().getString(R.string.share_local_des);
                        else
                            msg.description = shareContent.getContent();
                        // getBitmap already asked Glide for 150x150; this scale forces the result
                        // to exactly THUMB_SIZE on both sides.
                        Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
                        msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction("webPage");
                        req.message = msg;
                        req.scene = shareType;
                        mWXApi.sendReq(req);
                    }
                });
            }
        }).start();
    }

    /**
     * 分享网页
     *
     * @param title
     * @param description
     * @param webpageUrl
     * @param pictureResource
     * @param shareType
     */
    public void shareWebPage(String title, String description,
                             String webpageUrl, int pictureResource, int shareType) {
        // Unlike the ShareContent path, this runs synchronously with a 400x400 thumbnail from a
        // drawable; if decoding fails, the page is still sent without thumbData.
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = webpageUrl;
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = title;
        msg.description = description;
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), pictureResource);
        if (bitmap != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            bitmap.recycle();
            msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webPage");
        req.message = msg;
        req.scene = shareType;
        mWXApi.sendReq(req);
    }

    /**
     * 分享小程序
     */
    public void shareMinProgram(MinProgramContent minProgramContent) {
        WXMiniProgramObject wxMiniProgramObject = new WXMiniProgramObject();
        wxMiniProgramObject.webpageUrl = minProgramContent.getWeburl(); // 兼容低版本的网页链接
        wxMiniProgramObject.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
        wxMiniProgramObject.userName = "YOUR_MINI_PROGRAM_ORIGINAL_ID"; // 小程序原始id
        wxMiniProgramObject.path = minProgramContent.getPath(); //小程序页面路径
        WXMediaMessage msg = new WXMediaMessage(wxMiniProgramObject);
        msg.title = minProgramContent.getTitle();     // 小程序消息title
        msg.description = minProgramContent.getDesc(); // 小程序消息desc
        // The thumbnail reuses the saved share picture read by sharePicture(int); if it is absent,
        // the message goes without one.
        Bitmap bitmap = ImageUtils.getBitmap(FileUtils.getSharePicPath());
        if (bitmap != null) {
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, 400, 400, true);
            bitmap.recycle();
            msg.thumbData = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // Scene is fixed at 0, the same value as WECHAT_SHARE_TYPE_TALK, so mini-programs are sent
        // only to a chat.
        req.scene = 0;
        mWXApi.sendReq(req);
    }

    /**
     * 微信支付
     *
     * @param payContent
     */
    public void pay(PayContent payContent) {
        // Copies the order fields from PayContent into a PayReq; packageValue is a fixed constant
        // rather than a value taken from PayContent.
        PayReq req = new PayReq();
        req.appId = payContent.getAppId();
        req.partnerId = payContent.getPartnerId();
        req.prepayId = payContent.getPrepayId();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = payContent.getNonceStr();
        req.timeStamp = payContent.getTimeStamp();
        req.sign = payContent.getSign();
        mWXApi.sendReq(req);
    }

    /**
     * 生成请求的唯一标识
     *
     * @param type
     * @return
     */
    private String buildTransaction(final String type) {
        // Appends the current time in milliseconds to the type tag, so "textshare" at 12345 ms
        // gives "textshare12345"; a null type yields the bare millisecond count. Two calls with
        // the same tag in the same millisecond produce equal ids.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Returns null for a null or empty URL and for any load failure, which is only printed. It
     * blocks on Glide futures, so callers run it off the UI thread, as shareWebPage does.
     */
    public static Bitmap getBitmap(Context context, String thumUrl, int width, int height) {
        Bitmap bitmap = null;
        if (!"".equals(thumUrl) && thumUrl != null) {
            try {
                // The first pass fetches the file into Glide's disk cache at the requested size,
                // and the decode below loads it at that size too.
                FutureTarget<File> target = Glide
                        .with(context)
                        .downloadOnly()
                        .load(thumUrl)
                        .submit(width, height);
                File imageFile = target.get();
                if (imageFile.exists()) {
                    bitmap = Glide.with(context).asBitmap().load(imageFile).submit(width, height).get();
                } else {
                    // If the downloaded file no longer exists, the bitmap is loaded from the URL
                    // instead.
                    bitmap = Glide.with(context).asBitmap().load(thumUrl).submit(width, height).get();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return bitmap;
    }
}
