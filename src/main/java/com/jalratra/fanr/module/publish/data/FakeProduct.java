/*
 * Holds one product record (picture address, name, current price and earlier price, all as
 * strings) plus a class-wide list that createFakeData fills with seven sample entries. Gson can
 * map the four instance fields under the keys given by their annotations. Gson skips static fields
 * by default, so it leaves out the shared list. The list starts empty, and getFakeProductList
 * returns that same list, so callers see entries only after createFakeData has run.
 */
package com.jalratra.fanr.module.publish.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FakeProduct {
    @SerializedName("pic")
    private String pic;
    @SerializedName("name")
    private String name;
    @SerializedName("price")
    private String price;
    @SerializedName("beforeprice")
    private String beforeprice;
    /**
     * Both static methods share this list. No method here clears it, so its contents stay as long
     * as the class stays loaded.
     */
    private static List<FakeProduct> fakeProductList = new ArrayList<>();

    public FakeProduct(String pic, String name, String price, String beforeprice) {
        this.pic = pic;
        this.name = name;
        this.price = price;
        this.beforeprice = beforeprice;
    }

    public String getPic() {
        return pic;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getBeforeprice() {
        return beforeprice;
    }

    /**
     * Returns the shared list itself, not a copy, so changes made by the caller show up for every
     * other caller.
     */
    public static List<FakeProduct> getFakeProductList() {
        return fakeProductList;
    }

    /**
     * Appends seven entries to the shared list and returns that list. Each call adds seven more,
     * so two calls leave fourteen entries. All seven entries use one picture address. Entry n (1
     * to 7) gets the name suffix n, price 21+n and earlier price 10+n; for example, entry 3 has
     * price "24" and earlier price "13".
     */
    public static List<FakeProduct> createFakeData() {
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试1", "22", "11"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试2", "23", "12"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试3", "24", "13"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试4", "25", "14"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试5", "26", "15"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试6", "27", "16"));
        fakeProductList.add(new FakeProduct("https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1553504473572&di=1c422ad4c93b9d5635d9cd57b72a72d8&imgtype=0&src=http%3A%2F%2Fpic.51yuansu.com%2Fpic3%2Fcover%2F03%2F03%2F18%2F5af40dd2b23e1_610.jpg", "测试7", "28", "17"));
        return fakeProductList;
    }
}
