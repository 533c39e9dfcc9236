// Stand-in for com.sina.weibo.sdk.share.WbShareHandler (Weibo share SDK 4.x, not served).
// Sharing needs the Weibo app, and there is none here: every share fails. The failure is
// reported to the activity when it is a WbShareCallback (the only callback this handler can
// reach), and logged.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    private static final String TAG = "WbShareHandler";
    private final Activity mActivity;
    private boolean mRegistered;

    public WbShareHandler(Activity activity) {
        mActivity = activity;
    }

    public void registerApp() {
        mRegistered = true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        Log.w(TAG, mRegistered ? "Weibo app not installed: share failed" : "registerApp() not called: share failed");
        if (mActivity instanceof WbShareCallback) {
            final WbShareCallback callback = (WbShareCallback) mActivity;
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onWbShareFail();
                }
            });
        }
    }
}
