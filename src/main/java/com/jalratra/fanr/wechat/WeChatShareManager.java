/*
 * Builds WeChat SDK requests for login authorization, text, image, web-page and mini-program
 * shares, and payment, and hands each one to the shared IWXAPI from WeChatRegisterUtil. Each share
 * method fills a WXMediaMessage and wraps it in a SendMessageToWX.Req with a time-stamped
 * transaction tag and the caller's scene before calling sendReq. Image shares first scale the
 * source to a thumbnail, then recycle the source and attach the PNG bytes as thumbData. Web-page
 * sharing from ShareContent fetches its thumbnail on a worker thread through getBitmap, then
 * builds the request back on the UI thread while a loading dialog is shown.
 */
package com.jalratra.fanr.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.ImageUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.wechat.MinProgramContent;
import com.jalratra.core.utils.wechat.PayContent;
import com.jalratra.core.utils.wechat.ShareContent;
import com.jalratra.core.utils.wechat.WeChatRegisterUtil;
import com.jalratra.core.widget.dialog.LoadingDialog;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.my.activity.JumpActivity;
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
import java.util.concurrent.ExecutionException;

/**
 * Singleton wrapper around the WeChat API. getInstance builds a new instance when a different
 * context is passed, so the loading dialog shows on the calling activity.
 */
public class WeChatShareManager {
    /**
     * Set by showProgressDialog and dismissed in the UI-thread step of shareWebPage. It stays null
     * when the context is not a JumpActivity, which is why the dismiss checks for null first.
     */
    LoadingDialog loadingDialog;
    private Context mContext;
    /**
     * Static, so every instance shares one API handle. Each constructor call overwrites it with
     * the current value from WeChatRegisterUtil.
     */
    private static IWXAPI mWXApi;
    private static volatile WeChatShareManager mInstance;

    /**
     * 分享类型
     */
    public static final int WECHAT_SHARE_TYPE_TALK = SendMessageToWX.Req.WXSceneSession;
    /**
     * Both scene constants are the SDK's own values and go unchanged into req.scene. FRIENDS posts
     * to the timeline; TALK sends to a chat session.
     */
    public static final int WECHAT_SHARE_TYPE_FRIENDS = SendMessageToWX.Req.WXSceneTimeline;


    /**
     * 分享方式
     */
    public static final int WECHAT_SHARE_WAY_TEXT = 0x1;
    /**
     * Matched against ShareContent.getShareWay() in shareByWeChat; any other value sends nothing.
     */
    public static final int WECHAT_SHARE_WAY_PICTURE = 0x2;
    public static final int WECHAT_SHARE_WAY_WEB_PAGE = 0x3;

    /**
     * Edge length in pixels of the square thumbnails. The source is stretched to 150 x 150
     * whatever its aspect ratio.
     */
    private static final int THUMB_SIZE = 150;

    private WeChatShareManager(Context context) {
        mContext = context;
        mWXApi = WeChatRegisterUtil.getWeChatApi();
    }

    public static WeChatShareManager getInstance(Context context) {
        // A new instance is built whenever the context differs by reference. For example, calling
        // from activity A and then from B yields a manager bound to B, so the dialog opens on the
        // current screen. The check is repeated inside the lock so that two racing threads build
        // only one instance.
        if (mInstance == null || mInstance.mContext != context) {
            synchronized (WeChatShareManager.class) {
                if (mInstance == null || mInstance.mContext != context) {
                    mInstance = new WeChatShareManager(context);
                }
            }
        }
        return mInstance;
    }

    public void showProgressDialog(Context mContext) {
        // Only a JumpActivity that is not finishing gets a dialog. For any other context,
        // loadingDialog keeps whatever value it held before.
        if (!(mContext instanceof JumpActivity))
            return;
        if (((JumpActivity) mContext).isFinishing())
            return;
        loadingDialog = new LoadingDialog(mContext, R.style.MessageDialog);
        loadingDialog.setParameter(true, false, false);
        loadingDialog.setMessage("分享中...");
        loadingDialog.show();
    }

    public void WxLogin() {
        // Without the WeChat app installed, a toast is shown and no request is sent; both public
        // shareByWeChat methods open with the same guard.
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo requests an authorization code for the user's profile. The state value
        // comes back unchanged in the auth response.
        req.scope = "snsapi_userinfo";
        req.state = "chaoxie_login";
        mWXApi.sendReq(req);
    }

    public void shareByWeChat(ShareContent shareContent, int type) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }
        switch (shareContent.getShareWay()) {
            case WECHAT_SHARE_WAY_TEXT:
                shareText(shareContent, type);
                break;
            case WECHAT_SHARE_WAY_PICTURE:
                sharePicture(shareContent, type);
                break;
            case WECHAT_SHARE_WAY_WEB_PAGE:
                shareWebPage(shareContent, type);
                break;
            default:
                break;
        }
    }

    public void shareByWeChat_Poster(Bitmap poster, int type) {
        if (!mWXApi.isWXAppInstalled()) {
            ToastUtils.showShortToast(mContext.getText(R.string.please_download_wechat));
            return;
        }
        WXImageObject imageObject = new WXImageObject(poster);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;
        // The scaled copy is made before poster.recycle(), because a recycled bitmap can no longer
        // be scaled. Callers must not use poster after this call.
        Bitmap bitmap = Bitmap.createScaledBitmap(poster, THUMB_SIZE, THUMB_SIZE, true);
        poster.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData");
        req.message = msg;
        req.scene = type;
        mWXApi.sendReq(req);
    }

    private void shareText(ShareContent shareContent, int type) {
        String text = shareContent.getContent();
        WXTextObject textObject = new WXTextObject();
        textObject.text = text;

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = textObject;
        msg.description = text;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("textshare");
        req.message = msg;
        req.scene = type;
        mWXApi.sendReq(req);
    }

    private void sharePicture(ShareContent shareContent, int type) {
        // Decodes the drawable id from ShareContent at full size, then scales and recycles it in
        // the same order as the poster share.
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), shareContent.getPictureResource());
        WXImageObject imageObject = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData");
        req.message = msg;
        req.scene = type;
        mWXApi.sendReq(req);
    }

    public void sharePicture(int type) {
        // Reads the image saved at FileUtils.getSharePicPath(). If nothing can be loaded, the
        // method returns without sending anything.
        final Bitmap bitmap = ImageUtils.getBitmap(FileUtils.getSharePicPath());
        if (bitmap == null)
            return;

        WXImageObject imageObject = new WXImageObject(bitmap);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imageObject;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        bitmap.recycle();
        msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG, true);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("imgShareAppData");
        req.message = msg;
        req.scene = type;
        mWXApi.sendReq(req);
    }

    /**
     * The thumbnail is fetched on a worker thread because getBitmap blocks. If no thumbnail is
     * obtained, the page is still sent, only without thumbData.
     */
    private void shareWebPage(final ShareContent shareContent, final int shareType) {

        // The dialog is shown before the thread starts so that progress stays visible during the
        // thumbnail download.
        showProgressDialog(mContext);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A 50 x 50 request keeps the thumbnail small. getBitmap blocks, so it runs here
                // and not on the UI thread.
                final Bitmap thumb = WeChatShareManager.getBitmap(mContext, shareContent.getThumbURL(), 50, 50);
                // The message is built and sendReq is called on the main thread, only after the
                // download has finished or failed.
                BaseApplication.runOnUIThread(new Runnable() {
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        WXWebpageObject webPage = new WXWebpageObject();
                        webPage.webpageUrl = shareContent.getURL();
                        WXMediaMessage msg = new WXMediaMessage(webPage);
                        msg.title = shareContent.getTitle();
                        // Null or empty content falls back to the share_local_des string resource.
                        if (TextUtils.isEmpty(shareContent.getContent())) {
                            msg.description = Utils.getContext().getResources().getString(R.string.share_local_des);
                        } else {
                            msg.description = shareContent.getContent();
                        }
                        if (thumb != null) {
                            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, Bitmap.CompressFormat.PNG, true);
                        }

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
     * Synchronous variant that takes a drawable id. The thumbnail is 400 x 400 rather than
     * THUMB_SIZE, and an id that cannot be decoded leaves thumbData unset while the page is still
     * sent.
     */
    public void shareWebPage(String title, String description, String url, int imgResId, int type) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = title;
        msg.description = description;
        Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), imgResId);
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 400, 400, true);
            bmp.recycle();
            msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webPage");
        req.message = msg;
        req.scene = type;
        mWXApi.sendReq(req);
    }

    public void shareMinProgram(MinProgramContent shareContent) {
        WXMiniProgramObject minProgram = new WXMiniProgramObject();
        minProgram.webpageUrl = shareContent.getWeburl();
        // miniprogramType 0 selects the release build of the mini program. webpageUrl is the page
        // WeChat falls back to when it cannot open mini programs.
        minProgram.miniprogramType = 0;
        minProgram.userName = "gh_000000000000";
        minProgram.path = shareContent.getPath();//小程序的路径

        WXMediaMessage msg = new WXMediaMessage(minProgram);
        msg.title = shareContent.getTitle();
        msg.description = shareContent.getDesc();

        // Reuses the saved share picture from sharePicture(int) as the card image, scaled to 400 x
        // 400. If no picture can be read, the card is sent without thumbData.
        Bitmap bmp = ImageUtils.getBitmap(FileUtils.getSharePicPath());
        if (bmp != null) {
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 400, 400, true);
            bmp.recycle();
            msg.thumbData = ImageUtils.bitmap2Bytes(thumbBmp, Bitmap.CompressFormat.PNG, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("miniProgram");
        req.message = msg;
        // The scene is fixed to a chat session, since this method takes no type parameter.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        mWXApi.sendReq(req);
    }

    /**
     * Every signed field comes from PayContent as given. packageValue is the fixed value the
     * WeChat pay SDK expects for app payments.
     */
    public void pay(PayContent payContent) {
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


    private String buildTransaction(final String type) {
        // The result is the tag followed by the epoch milliseconds; for example, "webPage" at
        // 12345 ms gives "webPage12345", and a null tag gives just "12345". Two calls with the
        // same tag in the same millisecond give equal values.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }


    /**
     * Blocking call, so keep it off the main thread. Null or empty URL returns null. The first
     * attempt reads only Glide's cache. Every decode is done at width x height.
     */
    public static Bitmap getBitmap(final Context context, final String loadUrl, int width, int height) {
        if ("".equals(loadUrl) || loadUrl == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // The first pass asks Glide for the cached source file only. On a cache miss, get()
            // throws, and control passes to the catch block, which loads from the network.
            File file = Glide.with(context)
                    .downloadOnly()
                    .load(loadUrl)
                    .onlyRetrieveFromCache(true)
                    .submit(width, height)
                    .get();
            // A cached file is decoded from disk. Otherwise the image is loaded again from the
            // URL.
            if (file.exists()) {
                bitmap =
                        Glide.with(context).asBitmap().load(file)
                                .submit(width, height).get();
            } else {
                bitmap = Glide.with(context).asBitmap().load(loadUrl)
                        .submit(width, height).get();
            }

        } catch (Exception e) {
            // Fallback load from the URL. If it fails with an ExecutionException or
            // InterruptedException, bitmap stays null and callers go on without a thumbnail; any
            // other exception type from this load propagates.
            try {
                e.printStackTrace();
                bitmap = Glide.with(context).asBitmap().load(loadUrl)
                        .submit(width, height).get();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            }


        }
        return bitmap;
    }
}
