package com.jalratra.core.data.model;

/**
 * Parts of a post sent to bbs / save.
 */
public class PublishRequest {

    /**
     * A goods tag on a picture: which picture, which goods, where (offset from the picture's
     * centre) and which way it points.
     */
    public static class TagInfo {
        private String picId;
        private String goodId;
        private String x;
        private String y;
        private String direction;

        public String getPicId() {
            return picId;
        }

        public String getGoodId() {
            return goodId;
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
}
