/*
 * A read-only topic entry with id, image and title. With no setters or constructor arguments, a
 * new instance holds nulls.
 */
package com.jalratra.fanr.model;

import java.io.Serializable;

/**
 * 话题列表（bbs/topic_list）的一项
 */
public class TopicModel implements Serializable {

    private String id;
    private String img;
    private String title;

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }
}
