/*
 * Models the reply for a single post: a Data wrapper holds the post body, its author, its pictures
 * with the goods tags on each, the linked goods and a flag for the viewer's own post. The nested
 * types are plain holders whose getters return the stored references as they are, so a part the
 * reply leaves unset reads as null, or 0 for a number. Setters exist only for the like, favourite,
 * share and follow values, so those can be changed in place after the object is read.
 */
package com.jalratra.core.data.model;

import java.util.List;

/**
 * bbs / read: one post with its author, pictures (with goods tags) and goods.
 */
public class BBSDetailResponse extends NewCommonResponse {
    /**
     * getData returns this reference unchanged, so it is null when the reply has no data part and
     * must be checked before reading the post.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * self is 1 when the post is the viewer's own.
     */
    public static class Data {
        private Body body;
        private Host host;
        /**
         * Kept in the reply's order; each entry holds its own tags, which carry no picture id of
         * their own.
         */
        private List<Info> info;
        private List<Good> good;
        /**
         * An unset value stays 0, which reads as not the viewer's own post.
         */
        private int self;

        public Body getBody() {
            return body;
        }

        public Host getHost() {
            return host;
        }

        public List<Info> getInfo() {
            return info;
        }

        public List<Good> getGood() {
            return good;
        }

        public int getSelf() {
            return self;
        }
    }

    /**
     * The post. type 3 is a video; dianzan and favorite are the viewer's 0/1 like and favourite;
     * width and height are the picture size as decimal text.
     */
    public static class Body {
        private String id;
        private int user_id;
        private String information;
        private String inputtime;
        private int type;
        private String add;
        private String topicId;
        private String topicName;
        /**
         * zan_num and dianzan both have setters, so a like can flip dianzan and move zan_num by
         * one in place; favorite and favorite_num pair up the same way.
         */
        private int zan_num;
        private int dianzan;
        private int favorite;
        private int favorite_num;
        private int share_num;
        /**
         * Text, not numbers, so they must be parsed before use; width "1080" and height "1920"
         * give 1920 / 1080 ≈ 1.78 height per unit of width, and null or non-numeric text makes
         * Integer.parseInt throw.
         */
        private String width;
        private String height;

        public String getId() {
            return id;
        }

        public int getUser_id() {
            return user_id;
        }

        public String getInformation() {
            return information;
        }

        public String getInputtime() {
            return inputtime;
        }

        public int getType() {
            return type;
        }

        public String getAdd() {
            return add;
        }

        public String getTopicId() {
            return topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public int getZan_num() {
            return zan_num;
        }

        public void setZan_num(int zan_num) {
            this.zan_num = zan_num;
        }

        public int getDianzan() {
            return dianzan;
        }

        public void setDianzan(int dianzan) {
            this.dianzan = dianzan;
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

        public int getShare_num() {
            return share_num;
        }

        public void setShare_num(int share_num) {
            this.share_num = share_num;
        }

        public String getWidth() {
            return width;
        }

        public String getHeight() {
            return height;
        }
    }

    /**
     * The author. fans is 1 when the viewer follows them.
     */
    public static class Host {
        private int id;
        private String img;
        private String name;
        private int fans;
        /**
         * A second set of identity fields beside id, name and img; this class does not relate the
         * two sets.
         */
        private String member_id;
        private String member_name;
        private String member_avatar;

        public int getId() {
            return id;
        }

        public String getImg() {
            return img;
        }

        public String getName() {
            return name;
        }

        public int getFans() {
            return fans;
        }

        public void setFans(int fans) {
            this.fans = fans;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getMember_name() {
            return member_name;
        }

        public String getMember_avatar() {
            return member_avatar;
        }
    }

    /**
     * A picture or video of the post (type 2 is a video) with the goods tags on it.
     */
    public static class Info {
        private String href;
        private int type;
        /**
         * Null when the reply leaves it out; each tag's offsets refer to this picture.
         */
        private List<ImgTag> img_tag;

        public String getHref() {
            return href;
        }

        public int getType() {
            return type;
        }

        public List<ImgTag> getImg_tag() {
            return img_tag;
        }
    }

    /**
     * A goods tag: x and y are offsets from the picture's centre, direction "1" points it the
     * other way.
     */
    public static class ImgTag {
        private String name;
        private String good_id;
        /**
         * Both offsets are text and must be parsed before being added to the centre point.
         */
        private String x;
        private String y;
        /**
         * Compared with "1" as text; any other value, null included, keeps the default way.
         */
        private String direction;

        public String getName() {
            return name;
        }

        public String getGood_id() {
            return good_id;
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
    }

    /**
     * A goods item linked to the post.
     */
    public static class Good {
        private String goodsImage;
        private String gId;

        public String getGoodsImage() {
            return goodsImage;
        }

        /**
         * The getter keeps the field's lower-case g, so it is getgId rather than getGId.
         */
        public String getgId() {
            return gId;
        }
    }
}
