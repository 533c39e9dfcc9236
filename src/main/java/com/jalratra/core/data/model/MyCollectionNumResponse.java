package com.jalratra.core.data.model;

/**
 * usercenter / collection: how many stores, posts and goods the user has collected.
 */
public class MyCollectionNumResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private int store;
        private int bbs;
        private int goods;

        public int getStore() {
            return store;
        }

        public int getBbs() {
            return bbs;
        }

        public int getGoods() {
            return goods;
        }
    }
}
