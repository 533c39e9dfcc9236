/*
 * Abstract description of something to share: a picture resource, a share-way code, content text,
 * title, thumbnail URL and URL.
 */
package com.jalratra.core.utils.wechat;

public abstract class ShareContent {
    public abstract int getPictureResource();
    public abstract int getShareWay();
    public abstract String getContent();
    public abstract String getTitle();
    public abstract String getThumbURL();
    public abstract String getURL();
}
