package com.jalratra.fanr.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalratra.core.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索历史：保存在偏好设置里，最新的在前，去重，最多 10 条。
 */
public class HistoryUtils {

    private static final String PREFS = "search_history";
    private static final String KEY = "history";
    private static final int MAX = 10;

    public static List<String> getSearchHistory() {
        String json = prefs().getString(KEY, "");
        List<String> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static void saveSearchHistory(String keyword) {
        if (keyword == null || TextUtils.isEmpty(keyword.trim())) {
            return;
        }
        String word = keyword.trim();
        List<String> list = getSearchHistory();
        list.remove(word);
        list.add(0, word);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        prefs().edit().putString(KEY, new Gson().toJson(list)).apply();
    }

    private static SharedPreferences prefs() {
        return Utils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
