/*
 * Models a user's profile: Data holds picture, background, name, age, sex code, motto, invite code
 * and the follower and following counts, all read-only through getters.
 */
package com.jalratra.core.data.model;

/**
 * usercenter / person_info: a user's profile.
 */
public class InfoResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private String img;
        private String name;
        private int age;
        /**
         * A numeric code whose meaning this class does not define; an unset value reads as 0.
         */
        private int sex;
        private String inviter_code;
        private String motto;
        /**
         * fans and follow are counts as ints; an unset count stays 0.
         */
        private int fans;
        private int follow;
        private String bgImg;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public int getAge() {
            return age;
        }

        public int getSex() {
            return sex;
        }

        public String getInviter_code() {
            return inviter_code;
        }

        public String getMotto() {
            return motto;
        }

        public int getFans() {
            return fans;
        }

        public int getFollow() {
            return follow;
        }

        public String getBgImg() {
            return bgImg;
        }
    }
}
