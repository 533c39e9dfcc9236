/*
 * Models the newest topic: Data gives its numeric id and title, read-only, and is null when the
 * reply lacks it.
 */
package com.jalratra.core.data.model;

/**
 * bbs / last_topic: the newest topic.
 */
public class LastTopicResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String title;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
