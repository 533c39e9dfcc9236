/*
 * Models one page of replies to a comment: Data holds the total reply count and the page's list.
 * Each Comment carries ids, text, time, like count and the viewer's like flag, and reuses
 * CommentsResponse.Host and Replay for its two users, so changes to those types reach this reply
 * too. Only the like values have setters.
 */
package com.jalratra.core.data.model;

import java.util.List;

/**
 * bbs / child_comment: one page of the replies to a comment, and how many there are.
 */
public class CommentsOfCommentResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * All replies, not just this page; with 10 replies and 4 loaded, 10 - 4 = 6 remain to
         * fetch.
         */
        private int count;
        private List<Comment> data;

        public int getCount() {
            return count;
        }

        public List<Comment> getData() {
            return data;
        }
    }

    /**
     * A reply: its author is host, the user it answers is replay.
     */
    public static class Comment {
        private int id;
        private int userid;
        private int piduserid;
        /**
         * pid and type_pid are text, so compare them with equals, not ==.
         */
        private String pid;
        private int type;
        private String type_pid;
        private String note;
        private String inputtime;
        /**
         * zan is the count and zan_key the viewer's like; setters let both change in place.
         */
        private int zan;
        private int zan_key;
        private CommentsResponse.Host host;
        private CommentsResponse.Replay replay;

        public int getId() {
            return id;
        }

        public int getUserid() {
            return userid;
        }

        public int getPiduserid() {
            return piduserid;
        }

        public String getPid() {
            return pid;
        }

        public int getType() {
            return type;
        }

        public String getType_pid() {
            return type_pid;
        }

        public String getNote() {
            return note;
        }

        public String getInputtime() {
            return inputtime;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        public int getZan_key() {
            return zan_key;
        }

        public void setZan_key(int zan_key) {
            this.zan_key = zan_key;
        }

        public CommentsResponse.Host getHost() {
            return host;
        }

        public CommentsResponse.Replay getReplay() {
            return replay;
        }
    }
}
