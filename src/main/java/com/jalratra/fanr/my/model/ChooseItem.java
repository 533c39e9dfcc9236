/*
 * Serializable holder of public fields for one chosen item: several strings, a list of tag groups,
 * an int type and coordinates kept as strings.
 */
package com.jalratra.fanr.my.model;

import com.jalratra.core.widget.tagimageview.model.TagGroupModel;

import java.io.Serializable;
import java.util.List;

public class ChooseItem implements Serializable {

    public String id;
    public String title;
    public String path;
    public List<TagGroupModel> tags;
    public int type;
    public String lat;
    public String lon;
    public String bbs_num;
}
