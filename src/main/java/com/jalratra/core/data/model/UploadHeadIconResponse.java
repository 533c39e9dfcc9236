package com.jalratra.core.data.model;

/**
 * upload / avatarUploadFileByBase64: where the uploaded avatar is stored.
 */
public class UploadHeadIconResponse extends NewCommonResponse {
    private String imageUrl;
    private String imagePath;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }
}
