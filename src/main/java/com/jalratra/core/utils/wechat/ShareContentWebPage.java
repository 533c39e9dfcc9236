/*
 * Share content for a web page: the constructor stores title, content, URL, picture resource id
 * and thumbnail URL, each getter returns its field unchanged, and getShareWay returns 3, which
 * sets it apart from the picture type's 2.
 */
package com.jalratra.core.utils.wechat;

public class ShareContentWebPage extends ShareContent {

    private String title;
    private String content;
    private String url;
    private int pictureResource;
    private String thumbUrl;

    /**
     * No argument is checked, so null strings pass straight through to the getters.
     */
    public ShareContentWebPage(String title, String content, String url, int pictureResource, String thumbUrl) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.pictureResource = pictureResource;
        this.thumbUrl = thumbUrl;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public int getPictureResource() {
        return pictureResource;
    }

    @Override
    public String getThumbURL() {
        return thumbUrl;
    }

    @Override
    public int getShareWay() {
        return 3;
    }

}
