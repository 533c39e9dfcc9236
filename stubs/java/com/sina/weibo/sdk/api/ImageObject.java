// Stand-in for com.sina.weibo.sdk.api.ImageObject (Weibo share SDK 4.x, not served).
// The picture part of a Weibo share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    private Bitmap mImage;

    public void setImageObject(Bitmap bitmap) {
        mImage = bitmap;
    }
}
