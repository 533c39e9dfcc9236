// Stand-in for com.sina.weibo.sdk.share.WbShareHandler (Weibo share SDK 4.x, not served).
// Sharing needs the Weibo app, and there is none here: every share fails. The failure is
// shown to the user, as the SDK does when no Weibo app answers, reported to the activity when it is
// a WbShareCallback (the only callback this handler can reach), and logged.
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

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
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mActivity, "未安装微博，分享失败", Toast.LENGTH_SHORT).show();
                if (mActivity instanceof WbShareCallback) {
                    ((WbShareCallback) mActivity).onWbShareFail();
                }
            }
        });
    }
}
