// Stand-in for com.sina.weibo.sdk.api.WeiboMultiMessage (Weibo share SDK 4.x, not served).
// A share message made of a text part and a picture part, either may be absent.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
