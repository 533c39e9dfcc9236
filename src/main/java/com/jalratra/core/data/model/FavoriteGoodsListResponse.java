/*
 * Models a page of collected goods as a list of id and cover-picture pairs placed straight under
 * data, with no total count or wrapper.
 */
package com.jalratra.core.data.model;

import java.util.List;

/**
 * userfollow / favorites_list: one page of the goods the user collected.
 */
public class FavoriteGoodsListResponse extends NewCommonResponse {
    private List<FavoriteGoodsItem> data;

    public List<FavoriteGoodsItem> getData() {
        return data;
    }

    public static class FavoriteGoodsItem {
        private String id;
        private String cover;

        public String getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }
    }
}
