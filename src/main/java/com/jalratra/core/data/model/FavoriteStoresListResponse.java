package com.jalratra.core.data.model;

import java.util.List;

/**
 * vendorfollow / flist: one page of the stores the user follows.
 */
public class FavoriteStoresListResponse extends NewCommonResponse {
    private List<Store> data;

    public List<Store> getData() {
        return data;
    }

    public static class Store {
        private String id;
        private String img;

        public String getId() {
            return id;
        }

        public String getImg() {
            return img;
        }
    }
}
