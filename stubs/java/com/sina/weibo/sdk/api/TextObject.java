// Stand-in for com.sina.weibo.sdk.api.TextObject (Weibo share SDK 4.x, not served).
// The text part of a Weibo share message.
package com.sina.weibo.sdk.api;

public class TextObject {
    public String text;
    public String title;
    public String actionUrl;
}
