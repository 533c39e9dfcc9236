/*
 * A list of banner items, each holding one image URL. The list starts empty, so a new instance's
 * getList returns a list, not null.
 */
package com.jalratra.core.widget.bannerviewpager;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a banner.
 */
public class CommonBannerDatas {
    private List<CommonBannerData> list = new ArrayList<>();

    public List<CommonBannerData> getList() {
        return list;
    }

    public static class CommonBannerData {
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
