/*
 * A mutable post entry with nested Info and User types, where every field has a getter and a
 * setter. The post id, type, height and width are Strings, so any numeric use needs parsing. The
 * object fields stay null and the ints stay 0 until set.
 */
package com.jalratra.fanr.model;

import java.util.List;

/**
 * 话题详情（bbs/topic_info 的 relation）中的一条帖子
 */
public class TopicTypeModel {

    //帖子 id
    private String topicId;
    //1 图片，2 视频
    private String type;
    private String content;
    /**
     * Null until set; callers reading the list must check before iterating.
     */
    private List<Info> infos;
    private User user;
    /**
     * Holds the like count, whereas zan holds this user's like state. A like toggle that changes
     * one should change the other too.
     */
    private int zan_num;
    //1 已点赞
    private int zan;
    //视频封面
    private String img;
    /**
     * Spelled hight in the field and its accessors alike, so callers use getHight and setHight.
     */
    private String hight;
    /**
     * Holds a String like hight, not an int.
     */
    private String width;

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Info> getInfos() {
        return infos;
    }

    public void setInfos(List<Info> infos) {
        this.infos = infos;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getZan_num() {
        return zan_num;
    }

    public void setZan_num(int zan_num) {
        this.zan_num = zan_num;
    }

    public int getZan() {
        return zan;
    }

    public void setZan(int zan) {
        this.zan = zan;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getHight() {
        return hight;
    }

    public void setHight(String hight) {
        this.hight = hight;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    /**
     * 图片或视频地址
     */
    public static class Info {
        private String href;
        /**
         * The media entry's own type, held apart from the post's type field.
         */
        private String type;

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * 发帖人
     */
    public static class User {
        /**
         * Only the avatar and name of the poster are kept, with no user id.
         */
        private String member_avatar;
        private String member_name;

        public String getMember_avatar() {
            return member_avatar;
        }

        public void setMember_avatar(String member_avatar) {
            this.member_avatar = member_avatar;
        }

        public String getMember_name() {
            return member_name;
        }

        public void setMember_name(String member_name) {
            this.member_name = member_name;
        }
    }
}
