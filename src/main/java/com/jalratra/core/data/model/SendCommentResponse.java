/*
 * The stored comment is nested twice: getData().getData() reaches its fields, and either level may
 * be null. Every field of the comment and its author is a String, because the server sends numbers
 * as text.
 */
package com.jalratra.core.data.model;

/**
 * bbs / comment: the comment just stored, under data.data. Its numbers come as strings.
 */
public class SendCommentResponse extends NewCommonResponse {
    private Result data;

    public Result getData() {
        return data;
    }

    /**
     * This wrapper maps the outer "data" object, which itself holds the comment under its own
     * "data" key.
     */
    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }
    }

    public static class Data {
        private String id;
        private String bbs_id;
        private String user_id;
        private String pid;
        private String pid_user_id;
        private String type;
        private String type_pid;
        /**
         * The like count is a string, so parse it before doing arithmetic; "3" is text until then.
         */
        private String zan;
        private String note;
        private String inputtime;
        private String display;
        /**
         * The author comes as a nested object under "user", with its own id, name and avatar
         * strings.
         */
        private User user;

        public String getId() {
            return id;
        }

        public String getBbs_id() {
            return bbs_id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getPid() {
            return pid;
        }

        public String getPid_user_id() {
            return pid_user_id;
        }

        public String getType() {
            return type;
        }

        public String getType_pid() {
            return type_pid;
        }

        public String getZan() {
            return zan;
        }

        public String getNote() {
            return note;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getDisplay() {
            return display;
        }

        public User getUser() {
            return user;
        }
    }

    public static class User {
        private String member_id;
        private String member_name;
        private String member_avatar;

        public String getMember_id() {
            return member_id;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getMember_avatar() {
            return member_avatar;
        }
    }
}
