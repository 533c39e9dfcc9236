package com.jalratra.fanr.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalratra.core.data.prefs.CommonPreferences;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 常用小工具：提示、手机号校验、日期格式和发布用的临时目录。
 */
public class FunctionUtil {

    public static final SimpleDateFormat YEARFORMAT = new SimpleDateFormat("yyyy", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    //中国大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static void showToast(Context context, String msg) {
        if (context == null || TextUtils.isEmpty(msg)) {
            return;
        }
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示接口返回的错误信息（msg，没有时用 error），都没有时给出通用提示。
     */
    public static void showError(Context context, JsonObject data) {
        String msg = null;
        if (data != null) {
            msg = text(data, "msg");
            if (TextUtils.isEmpty(msg)) {
                msg = text(data, "error");
            }
        }
        showToast(context, TextUtils.isEmpty(msg) ? "请求失败，请稍后重试" : msg);
    }

    private static String text(JsonObject data, String name) {
        JsonElement element = data.get(name);
        if (element == null || element.isJsonNull() || !element.isJsonPrimitive()) {
            return null;
        }
        return element.getAsString();
    }

    public static boolean checkPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 编辑图片/视频时生成的文件目录
     */
    public static File getDraftImage(Context context) {
        return dir(context, "draft");
    }

    /**
     * 发布时压缩后上传的图片目录
     */
    public static File getPublishImage(Context context) {
        return dir(context, "publish");
    }

    /**
     * 视频截帧目录（调用方自己删除并重建）
     */
    public static File getCutImage(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        return new File(base, "cut");
    }

    /**
     * 离开发布页时删除编辑中的临时文件（存着的草稿用到的留下）
     */
    public static void clearDraft(Context context) {
        String draft = CommonPreferences.getInstance(context).getDraftContent();
        deleteChildren(getDraftImage(context), draft);
        deleteChildren(getCutImage(context), draft);
    }

    /**
     * 发布成功后删除上传用的临时图片
     */
    public static void clearPublish(Context context) {
        deleteChildren(getPublishImage(context), "");
    }

    private static File dir(Context context, String name) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    private static void deleteChildren(File dir, String keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteChildren(file, keep);
            }
            if (!keep.contains(file.getName())) {
                file.delete();
            }
        }
    }
}
