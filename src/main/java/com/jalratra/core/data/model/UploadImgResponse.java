package com.jalratra.core.data.model;

import java.util.List;

/**
 * upload / bbsUploadFileByBase64: the URLs of the uploaded images, in the order sent.
 */
public class UploadImgResponse extends NewCommonResponse {
    private List<String> pics;

    public List<String> getPics() {
        return pics;
    }
}
