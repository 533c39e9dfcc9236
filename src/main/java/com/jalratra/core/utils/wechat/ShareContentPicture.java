/*
 * Share content made of only a picture resource id: getShareWay returns 2 and every text or URL
 * getter returns null, so callers must handle null for those.
 */
package com.jalratra.core.utils.wechat;

public class ShareContentPicture extends ShareContent {

    private int pictureResource;

    public ShareContentPicture(int pictureResource) {
        this.pictureResource = pictureResource;
    }

    @Override
    public int getPictureResource() {
        return pictureResource;
    }

    @Override
    public String getContent() {
        return null;
    }

    @Override
    public int getShareWay() {
        return 2;
    }

    @Override
    public String getThumbURL() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getURL() {
        return null;
    }
}
