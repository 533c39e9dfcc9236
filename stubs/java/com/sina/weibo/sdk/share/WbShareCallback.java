// Stand-in for com.sina.weibo.sdk.share.WbShareCallback (Weibo share SDK 4.x, not served).
// The result of a share.
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}
