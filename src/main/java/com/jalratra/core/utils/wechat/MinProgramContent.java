package com.jalratra.core.utils.wechat;

/**
 * A WeChat mini program card: the page path, the web page for old WeChat versions, title and
 * description.
 */
public class MinProgramContent {
    private String weburl;
    private String path;
    private String title;
    private String desc;

    public String getWeburl() {
        return weburl;
    }

    public String getPath() {
        return path;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }
}
