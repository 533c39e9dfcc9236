/*
 * Holds two fixed lists of endpoint path suffixes and answers, for a given string, whether it ends
 * with an entry of NEED_TOKEN_API or of NOT_TRANS_INTERCEPTOR_API. Both checks compare the
 * string's ending against every entry, so "x/bbs/save" matches "bbs/save".
 */
package com.jalratra.core.data.net.api;

public class ApiManager {

    /**
     * Matching is case-sensitive, so "Order/find" and "order/stateCount" match only with the
     * casing shown here.
     */
    private static final String[] NEED_TOKEN_API = {
            "person/get_arr_img",
            "person/person_num",
            "bbs/save",
            "bbs/zan",
            "fans/fans",
            "bbs/report",
            "bbs/comment",
            "bbs/commentz",
            "bbs/commentc",
            "bbs/index",
            "bbs/followList",
            "Order/find",
            "bbs/favorite_bbs",
            "Pay/pay",
            "Profit/balance1",
            "order/stateCount",
            "person/collection",
            "statistics/bbsStatistics",
            "reg/jpush",
            "store/storeFollowList",
            "bbs/del",
            "goodsCart/getList",
            "Message/unreadCount",
            "person/person_goods_type_arr",
            "Bbs/comment_del",
    };

    private static final String[] NOT_TRANS_INTERCEPTOR_API = {
            "upload/uploadImg",
            "upload/uploadVideo",
            "person/person_goods",
            "person/search",
            "bbs/commentl"
    };

    /**
     * Returns true if mod ends with any listed suffix. The loop checks every entry and does not
     * stop at the first match. A null mod throws NullPointerException.
     */
    public static boolean doNotTransInterceptor(String mod){
        boolean isContain = false;
        for (String api : NOT_TRANS_INTERCEPTOR_API) {
            if(mod.endsWith(api)){
                isContain = true;
            }
        }
        return isContain;
    }

    /**
     * Uses the same suffix test. For example, "index/bbs/zan" gives true, while "bbs/zan2" gives
     * false because it does not end with "bbs/zan".
     */
    public static boolean isNeedToken(String mod) {
        boolean isContain = false;
        for (String api : NEED_TOKEN_API) {
            if(mod.endsWith(api)){
                isContain = true;
            }
        }
        return isContain;
    }
}
