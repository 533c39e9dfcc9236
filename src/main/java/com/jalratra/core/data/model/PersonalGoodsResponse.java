/*
 * The page of goods sits two levels deep, under data.data. Callers therefore read
 * getData().getData(), and either step can be null when the server sends no page. Each entry is a
 * PersonalGoodsDetail with string id, cover, price and title.
 */
package com.jalratra.core.data.model;

import java.util.List;

/**
 * usercenter / person_goods: one page of a user's recommended goods.
 */
public class PersonalGoodsResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * The inner list's JSON key is also "data", because Gson maps by field name. A null here
         * means the key was missing, not an empty page.
         */
        private List<PersonalGoodsDetail> data;

        public List<PersonalGoodsDetail> getData() {
            return data;
        }
    }

    public static class PersonalGoodsDetail {
        private String gid;
        private String cover;
        /**
         * Price stays text as sent, so nothing is rounded on the way in.
         */
        private String price;
        private String title;

        public String getGid() {
            return gid;
        }

        public String getCover() {
            return cover;
        }

        public String getPrice() {
            return price;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * A goods entry to choose for a post: its id and its details.
     */
    public static class PersonalGoods {
        /**
         * This id is numeric, while the detail's gid is a string. Compare them only after
         * converting one of them.
         */
        private int goodsId;
        private PersonalGoodsDetail goodsDetail;

        public int getGoodsId() {
            return goodsId;
        }

        public PersonalGoodsDetail getGoodsDetail() {
            return goodsDetail;
        }
    }
}
