/*
 * Found users arrive under data.list, so callers read getData().getList(). Each item has a numeric
 * id, a name, an image and a fan count. A missing fan count reads 0.
 */
package com.jalratra.core.data.model;

import java.util.List;

/**
 * index / getUserList: one page of users found by a keyword.
 */
public class SearchResponse extends NewCommonResponse {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<SearchItem> list;

        public List<SearchItem> getList() {
            return list;
        }
    }

    public static class SearchItem {
        private int id;
        private String name;
        private String img;
        private int fans;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImg() {
            return img;
        }

        public int getFans() {
            return fans;
        }
    }
}
