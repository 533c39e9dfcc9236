package com.jalratra.core.widget.tagimageview.model;

import java.io.Serializable;

/**
 * A goods tag on a picture: the goods' name and id, its place as fractions of the picture's
 * width and height, and which way it points (1 = left).
 */
public class TagGroupModel implements Serializable {
    public String bname;
    public String gid;
    /**
     * Newly added, not yet placed by the user.
     */
    public boolean first;
    public float pic_x;
    public float pic_y;
    public int direction;
    public int leftMargin;
    public int topMargin;
}
