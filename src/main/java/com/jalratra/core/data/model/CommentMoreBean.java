/*
 * Holds the state of the comment sheet's row that loads further replies: the comment it belongs
 * to, the reply page reached so far and some counts.
 */
package com.jalratra.core.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * The "show more replies" row of the comment sheet (item type 3). It names the comment whose
 * replies remain and the reply page loaded so far.
 */
public class CommentMoreBean implements MultiItemEntity {
    /**
     * Must differ from Comment's 1 and ChildData's 2, because the adapter picks each row's layout
     * from this value.
     */
    public static final int ITEM_TYPE = 3;

    private String commentId;
    private int pageIndex;
    /**
     * position, count and positionCount are plain ints with no link kept between them; setting one
     * never updates another.
     */
    private int position;
    private int positionCount;
    private int count;
    private int totalCount;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setPositionCount(int positionCount) {
        this.positionCount = positionCount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }
}
