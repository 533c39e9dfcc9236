/*
 * Models a page of a post's top-level comments and also supplies row types for a comment sheet
 * built on a multi-type adapter: Comment rows report item type 1 and ChildData rows 2, beside
 * CommentMoreBean's 3, so comments and their replies can sit in one list. Each Comment holds its
 * replies in Child, which gives the full reply count and the replies loaded. Comment and ChildData
 * also hold fields the reply leaves empty, and nearly every field has a setter, so rows can be
 * built or updated locally as well as read. Host, with its subclasses User and Replay, names the
 * people involved.
 */
package com.jalratra.core.data.model;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * bbs / comment_list: one page of a post's top-level comments, each with its first replies.
 */
public class CommentsResponse extends NewCommonResponse {
    /**
     * Named commentData, not data as in the other reply classes; getCommentData returns it as is,
     * null when absent.
     */
    private CommentData commentData;

    public CommentData getCommentData() {
        return commentData;
    }

    public static class CommentData {
        private int count;
        /**
         * One page; its Comments carry their first replies in Child.
         */
        private List<Comment> list;

        /** All top-level comments of the post, not only this page. */
        public int getCount() {
            return count;
        }

        public List<Comment> getList() {
            return list;
        }
    }

    /**
     * A top-level comment (item type 1 of the comment sheet). position, positionCount,
     * childPageIndex, childPageNo, childHasMore, totalCount and authorId are kept by the app.
     */
    public static class Comment implements MultiItemEntity, Serializable {
        /**
         * Must differ from ChildData's 2 and CommentMoreBean's 3, since the adapter picks each
         * row's layout from this value.
         */
        public static final int ITEM_TYPE = 1;

        private int id;
        private String bbsId;
        private int user_id;
        private String note;
        private String inputtime;
        private int zan;
        private int zan_key;
        /**
         * An int here, while ChildData.pid is text, so comparing the two needs a conversion.
         */
        private int pid;
        private int type;
        private String typepid;
        private String display;
        private int ownComment;
        private User user;
        /**
         * Null when the reply carries no replies; check it before reading count or data, and
         * setChild can replace it.
         */
        private Child child;

        /**
         * Absent from the reply, these keep their defaults (0, false or null) until the app sets
         * them.
         */
        private int position;
        private int positionCount;
        private int childPageIndex;
        private int childPageNo;
        private boolean childHasMore;
        private int totalCount;
        private String authorId;

        @Override
        public int getItemType() {
            return ITEM_TYPE;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getBbsId() {
            return bbsId;
        }

        public void setBbsId(String bbsId) {
            this.bbsId = bbsId;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        public int getZan_key() {
            return zan_key;
        }

        public void setZan_key(int zan_key) {
            this.zan_key = zan_key;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTypepid(String typepid) {
            this.typepid = typepid;
        }

        public void setDisplay(String display) {
            this.display = display;
        }

        public int getOwnComment() {
            return ownComment;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public Child getChild() {
            return child;
        }

        public void setChild(Child child) {
            this.child = child;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPositionCount() {
            return positionCount;
        }

        public void setPositionCount(int positionCount) {
            this.positionCount = positionCount;
        }

        public int getChildPageIndex() {
            return childPageIndex;
        }

        public void setChildPageIndex(int childPageIndex) {
            this.childPageIndex = childPageIndex;
        }

        public int getChildPageNo() {
            return childPageNo;
        }

        public void setChildPageNo(int childPageNo) {
            this.childPageNo = childPageNo;
        }

        public boolean isChildHasMore() {
            return childHasMore;
        }

        public void setChildHasMore(boolean childHasMore) {
            this.childHasMore = childHasMore;
        }

        public int getTotalCount() {
            return totalCount;
        }

        public String getAuthorId() {
            return authorId;
        }

        public void setAuthorId(String authorId) {
            this.authorId = authorId;
        }
    }

    /**
     * The replies of a comment: how many there are, and those loaded.
     */
    public static class Child implements Serializable {
        /**
         * Total replies, which can exceed data's size: with count 5 and two entries, three replies
         * are still unloaded.
         */
        private int count;
        /**
         * Null, or shorter than count; setData replaces the whole list.
         */
        private List<ChildData> data;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<ChildData> getData() {
            return data;
        }

        public void setData(List<ChildData> data) {
            this.data = data;
        }
    }

    /**
     * A reply (item type 2 of the comment sheet). pid equals type_pid for a reply to the comment
     * itself; otherwise it answers another reply, whose author is replay. bbsId, parentId,
     * position, positionCount and childPosition are kept by the app.
     */
    public static class ChildData implements MultiItemEntity, Serializable {
        /**
         * Distinct from Comment's 1 and CommentMoreBean's 3; the adapter uses it to lay out a
         * reply row.
         */
        public static final int ITEM_TYPE = 2;

        private int id;
        private int user_id;
        private int pid_user_id;
        /**
         * pid and type_pid are text, so compare them with equals: with type_pid "57", pid "57"
         * marks a reply to the comment and pid "61" an answer to another reply.
         */
        private String pid;
        private String type_pid;
        private int type;
        private String note;
        private String inputtime;
        private int zan;
        private int zan_key;
        /**
         * host and replay both build on Host, so they share name and img; their setters let a
         * reply be built locally.
         */
        private Host host;
        private Replay replay;

        /**
         * Absent from the reply, these stay 0 or null until set; parentId has a setter but no
         * getter here.
         */
        private String bbsId;
        private int parentId;
        private int position;
        private int positionCount;
        private int childPosition;

        @Override
        public int getItemType() {
            return ITEM_TYPE;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getUser_id() {
            return user_id;
        }

        public void setUser_id(int user_id) {
            this.user_id = user_id;
        }

        public int getPid_user_id() {
            return pid_user_id;
        }

        public void setPid_user_id(int pid_user_id) {
            this.pid_user_id = pid_user_id;
        }

        public String getPid() {
            return pid;
        }

        public void setPid(String pid) {
            this.pid = pid;
        }

        public String getType_pid() {
            return type_pid;
        }

        public void setType_pid(String type_pid) {
            this.type_pid = type_pid;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getInputtime() {
            return inputtime;
        }

        public void setInputtime(String inputtime) {
            this.inputtime = inputtime;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        public int getZan_key() {
            return zan_key;
        }

        public void setZan_key(int zan_key) {
            this.zan_key = zan_key;
        }

        public Host getHost() {
            return host;
        }

        public void setHost(Host host) {
            this.host = host;
        }

        public Replay getReplay() {
            return replay;
        }

        public void setReplay(Replay replay) {
            this.replay = replay;
        }

        public String getBbsId() {
            return bbsId;
        }

        public void setBbsId(String bbsId) {
            this.bbsId = bbsId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getPositionCount() {
            return positionCount;
        }

        public void setPositionCount(int positionCount) {
            this.positionCount = positionCount;
        }

        public int getChildPosition() {
            return childPosition;
        }

        public void setChildPosition(int childPosition) {
            this.childPosition = childPosition;
        }
    }

    /**
     * The author of a top-level comment.
     */
    public static class User extends Host {
        /**
         * Adds an int id, with a setter only, to Host's name and picture.
         */
        private int id;

        public void setId(int id) {
            this.id = id;
        }
    }

    /**
     * The author of a reply.
     */
    public static class Host implements Serializable {
        /**
         * Also the base of User and Replay and used by CommentsOfCommentResponse, so a field added
         * here reaches all of them.
         */
        private String img;
        private String name;

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * The user a reply answers.
     */
    public static class Replay extends Host {
    }
}
