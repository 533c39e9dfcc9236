/*
 * An immutable id and title pair. The "-1" marker for more topics must be compared as a String,
 * for example with equals.
 */
package com.jalratra.fanr.model;

import java.io.Serializable;

/**
 * 首页推荐话题（bbs/recommend_topic）的一项；id 为 "-1" 表示“更多话题”
 */
public class TopicRecommendModel implements Serializable {

    private String id;
    private String title;

    public TopicRecommendModel(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
