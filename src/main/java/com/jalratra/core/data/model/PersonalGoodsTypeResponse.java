package com.jalratra.core.data.model;

import java.util.List;

/**
 * index / person_goods_type_arr: the goods categories of a user, one tab each.
 */
public class PersonalGoodsTypeResponse extends NewCommonResponse {
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private int id;
        private String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
