/*
 * A mutable holder filled in stages: first the two image paths, then the downloaded bitmaps, plus
 * the text, code and size. The four image fields are public and also have setters but no getters,
 * so readers access those fields directly. A held model keeps its bitmaps referenced, and so in
 * memory, until it is dropped.
 */
package com.jalratra.fanr.model;

import android.graphics.Bitmap;

/**
 * 分享海报的内容：帖子图片、作者头像、文案、昵称和二维码地址
 */
public class PosterModel {

    //帖子图片地址
    public String imagePath;
    //作者头像地址
    public String headImagePath;
    //下载后的帖子图片
    public Bitmap image;
    //下载后的作者头像
    public Bitmap icon;
    //二维码内容
    private String code;
    /**
     * Text fields stay null and the size fields stay 0 until their setters are called.
     */
    private String content;
    private String nickName;
    /**
     * No unit or range is checked; any int is stored as given.
     */
    private int width;
    private int height;

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setHeadImagePath(String headImagePath) {
        this.headImagePath = headImagePath;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
