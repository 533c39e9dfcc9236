/*
 * Models a page of posts: Data holds a total count and the page's DiscoverItem list. Each item
 * carries the post's text, a picture with its size, location, topic, counters with the viewer's
 * 0/1 flags, its author, its pictures, the users who liked it, its first comments and the goods
 * tags on its pictures with the tagged goods. Every type reachable from DiscoverItem is
 * Serializable, so one item can be written whole by Java serialization, provided its lists are
 * serializable too. Setters exist only for the flags, counters and like list, which can thus be
 * changed in place.
 */
package com.jalratra.core.data.model;

import java.io.Serializable;
import java.util.List;

/**
 * A page of posts: the feed, followed users' posts, a user's posts, favourites and search
 * results. count is the total, where the list has one.
 */
public class BBSListResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Total over all pages; a reply without it leaves 0, so 0 cannot tell an empty result from
         * a list that has no total.
         */
        private int count;
        /**
         * One page only, null when the reply has none, so check before iterating.
         */
        private List<DiscoverItem> bbsList;

        public int getCount() {
            return count;
        }

        public List<DiscoverItem> getBbsList() {
            return bbsList;
        }
    }

    /**
     * One post of a list. type 2 is a video; zan, follow, favorite and shop are 0/1 flags.
     */
    public static class DiscoverItem implements Serializable {
        /**
         * Serializable like every type it holds; a nested type without it would make writing the
         * item throw NotSerializableException.
         */
        private String id;
        private int userId;
        private int type;
        private String information;
        private String inputtime;
        private String img;
        /**
         * Numbers here, unlike the text sizes of the detail reply; width 720 and height 1280 give
         * 1280 / 720 ≈ 1.78.
         */
        private int width;
        private int height;
        /**
         * zan is the viewer's flag and zanNum the count; their setters let a like flip zan and
         * move zanNum by one without a new reply.
         */
        private int zan;
        private int zanNum;
        private int follow;
        private int favorite;
        private int favorite_num;
        private int shareNum;
        private int commentNum;
        private String topicId;
        private String topicName;
        private String address;
        /**
         * Coordinates as text; parse them before any numeric use.
         */
        private String lat;
        private String lon;
        private int shop;
        private UserArr userArr;
        /**
         * Info.id and GoodsTag.pic_id are both ints, so a picture's tags are those whose pic_id
         * equals its id.
         */
        private List<Info> infos;
        /**
         * The only list with a setter, so it can be replaced whole, for instance by a copy with a
         * ZanItem built through its constructor added.
         */
        private List<ZanItem> zanList;
        private List<CommentItem> commentList;
        private List<GoodsTag> goodsTag;

        public String getId() {
            return id;
        }

        public int getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }

        public String getInformation() {
            return information;
        }

        public String getInputtime() {
            return inputtime;
        }

        public String getImg() {
            return img;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public int getZan() {
            return zan;
        }

        public void setZan(int zan) {
            this.zan = zan;
        }

        public int getZanNum() {
            return zanNum;
        }

        public void setZanNum(int zanNum) {
            this.zanNum = zanNum;
        }

        public int getFollow() {
            return follow;
        }

        public void setFollow(int follow) {
            this.follow = follow;
        }

        public int getFavorite() {
            return favorite;
        }

        public void setFavorite(int favorite) {
            this.favorite = favorite;
        }

        public int getFavorite_num() {
            return favorite_num;
        }

        public void setFavorite_num(int favorite_num) {
            this.favorite_num = favorite_num;
        }

        public int getShareNum() {
            return shareNum;
        }

        public void setShareNum(int shareNum) {
            this.shareNum = shareNum;
        }

        public int getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(int commentNum) {
            this.commentNum = commentNum;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public String getAddress() {
            return address;
        }

        public String getLat() {
            return lat;
        }

        public String getLon() {
            return lon;
        }

        public int getShop() {
            return shop;
        }

        public void setShop(int shop) {
            this.shop = shop;
        }

        public UserArr getUserArr() {
            return userArr;
        }

        public List<Info> getInfos() {
            return infos;
        }

        public List<ZanItem> getZanList() {
            return zanList;
        }

        public void setZanList(List<ZanItem> zanList) {
            this.zanList = zanList;
        }

        public List<CommentItem> getCommentList() {
            return commentList;
        }

        public List<GoodsTag> getGoodsTag() {
            return goodsTag;
        }
    }

    /**
     * The author of a post.
     */
    public static class UserArr implements Serializable {
        private String img;
        private String name;

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A picture or video of a post. type 2 is a video.
     */
    public static class Info implements Serializable {
        private int id;
        private String bbsId;
        private String href;
        private int type;

        public int getId() {
            return id;
        }

        public String getBbsId() {
            return bbsId;
        }

        public String getHref() {
            return href;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * A user who liked a post.
     */
    public static class ZanItem implements Serializable {
        private String zanId;
        private String zanName;
        private String zanPersonImg;

        /**
         * Declaring this constructor leaves no no-argument one, so code creating a ZanItem must
         * pass all three values.
         */
        public ZanItem(String zanId, String zanName, String zanPersonImg) {
            this.zanId = zanId;
            this.zanName = zanName;
            this.zanPersonImg = zanPersonImg;
        }

        public String getZanId() {
            return zanId;
        }

        public String getZanPersonImg() {
            return zanPersonImg;
        }
    }

    /**
     * One of the first comments shown under a post.
     */
    public static class CommentItem implements Serializable {
        private String note;
        private CommentUser user;

        public String getNote() {
            return note;
        }

        public CommentUser getUser() {
            return user;
        }
    }

    /**
     * Carries only the name of a comment's author.
     */
    public static class CommentUser implements Serializable {
        private String member_name;

        public String getMember_name() {
            return member_name;
        }
    }

    /**
     * A goods tag on one of the post's pictures (pic_id is the picture's id). x and y are offsets
     * from the picture's centre; direction "1" points the tag the other way.
     */
    public static class GoodsTag implements Serializable {
        private int pic_id;
        private String good_id;
        private String name;
        /**
         * Offsets are text and must be parsed before being added to the picture's centre.
         */
        private String x;
        private String y;
        private String direction;
        private Goods goods;

        public int getPic_id() {
            return pic_id;
        }

        public String getGood_id() {
            return good_id;
        }

        public String getName() {
            return name;
        }

        public String getX() {
            return x;
        }

        public String getY() {
            return y;
        }

        public String getDirection() {
            return direction;
        }

        public Goods getGoods() {
            return goods;
        }
    }

    public static class Goods implements Serializable {
        private String goods_image_url;
        /**
         * As text, a price such as "19.90" keeps its trailing zero, which parsing to a double
         * would drop.
         */
        private String goods_price;
        private String goods_salenum;

        public String getGoods_image_url() {
            return goods_image_url;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_salenum() {
            return goods_salenum;
        }
    }
}
