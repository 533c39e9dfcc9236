/*
 * Immutable tab label and type code, both set only through the constructor, with no setters.
 */
package com.jalratra.fanr.model;

/**
 * 话题详情的标签页：名称和类型（2 热门，1 最新）
 */
public class TopicCenterTabModel {

    private String name;
    private int type;

    public TopicCenterTabModel(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
