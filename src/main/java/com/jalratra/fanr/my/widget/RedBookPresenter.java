package com.jalratra.fanr.my.widget;

/**
 * The image picker's presenter for the RedBook-style crop picker (publishing pictures or a
 * video): the same as WeChatPresenter (no picker screen here draws thumbnails).
 */
public class RedBookPresenter extends WeChatPresenter {
}
