/*
 * Serializable holder of four private strings, each exposed through a plain getter and setter with
 * no checks, so null or empty values are stored and returned unchanged.
 */
package com.jalratra.fanr.my.model;

import java.io.Serializable;

public class PersonModel implements Serializable {

    /**
     * All four fields stay null until their setters run.
     */
    private String username;
    private String memberId;
    private String key;
    private String memberAvatar;

    public String getUsername() {
        return username;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getKey() {
        return key;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }
}
