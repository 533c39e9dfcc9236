package com.jalratra.fanr.my.model;

import java.io.Serializable;

/**
 * One of the user's goods from usercenter/person_goods ("goods_list"), read with Gson. It is
 * passed between screens in bundles, so it is Serializable.
 */
public class GoodsItem implements Serializable {

    private String gid;
    private String goods_name;
    private String goods_image;
    private String goods_price;

    public String getGid() {
        return gid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_price() {
        return goods_price;
    }
}
