/*
 * Gson fills this reply by field name: the top-level data holds the three counts and a nested
 * Myself with the user's id, name and image. Counts missing from the JSON stay 0 and strings stay
 * null, and getData() returns null when the reply has no data object.
 */
package com.jalratra.core.data.model;

/**
 * usercenter / person_num: the logged-in user and their fans, follows and posts counts.
 */
public class MyInfoResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Gson parses this from the JSON object under "person". It is null when that key is
         * absent.
         */
        private Myself person;
        private int fans;
        private int follow;
        private int bbs;

        public Myself getPerson() {
            return person;
        }

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }

        public int getBbs() {
            return bbs;
        }
    }

    public static class Myself {
        private int userId;
        private String name;
        private String img;

        public int getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }
    }
}
