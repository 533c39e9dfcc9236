/*
 * A liked-by user entry whose identity fields are read-only. Only the fan count and follow status
 * have setters, so those two can change after the entry is built.
 */
package com.jalratra.fanr.model;

import java.io.Serializable;

/**
 * 点赞用户列表（bbs/zan_user_list）的一项：头像、昵称、帖子数、粉丝数和关注状态
 */
public class FansModel implements Serializable {

    private String member_id;
    private String member_avatar;
    private String member_name;
    //帖子数
    private String bbs;
    //粉丝数
    private String fans;
    //0 未关注，1 已关注
    private int follow_status;

    /**
     * The member id is a String here, unlike the int user ids in the click callbacks.
     */
    public String getMember_id() {
        return member_id;
    }

    public String getMember_avatar() {
        return member_avatar;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getBbs() {
        return bbs;
    }

    public String getFans() {
        return fans;
    }

    /**
     * Takes a String, so a caller changing the count must format the number itself.
     */
    public void setFans(String fans) {
        this.fans = fans;
    }

    public int getFollow_status() {
        return follow_status;
    }

    /**
     * Expects 0 or 1, matching the field's documented values.
     */
    public void setFollow_status(int follow_status) {
        this.follow_status = follow_status;
    }
}
