/*
 * The picture's address is under data.img1. Both data and img1 can be null when the server sends
 * no picture.
 */
package com.jalratra.core.data.model;

/**
 * The user's background picture.
 */
public class PersonalPicResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String img1;

        public String getImg1() {
            return img1;
        }
    }
}
