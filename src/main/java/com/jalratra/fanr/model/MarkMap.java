/*
 * Serializable holder for lists of tag groups keyed by integer; the LinkedHashMap keeps keys in
 * insertion order.
 */
package com.jalratra.fanr.model;

import com.jalratra.core.widget.tagimageview.model.TagGroupModel;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 缓存用户自定义标签数据
 * */
public class MarkMap implements Serializable {

    /**
     * Null until setMap is called, so readers must handle a null map.
     */
    private LinkedHashMap<Integer, List<TagGroupModel>> map;

    public LinkedHashMap<Integer,List<TagGroupModel>> getMap() {
        return map;
    }

    public void setMap(LinkedHashMap<Integer,List<TagGroupModel>> map) {
        this.map = map;
    }
}
