/*
 * Singleton that shares to QQ by starting its share activities with plain system send intents. Web
 * pages go out as text, with optional title and description lines followed by the URL; local
 * images go out as a content URI from the app's FileProvider with read permission granted. Each
 * share first checks that the package is installed, targets a specific activity, falls back to any
 * matching activity in the package, and shows a toast if nothing can be started.
 */
package com.jalratra.fanr.widget;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 分享到 QQ 好友和 QQ 空间：通过 QQ 应用的系统分享入口发送链接或图片。
 * 没有安装 QQ 时提示用户。
 */
public class QQShareManager {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    //QQ 好友和 QQ 空间的分享入口
    private static final String QQ_FRIEND_ACTIVITY = "com.tencent.mobileqq.activity.JumpActivity";
    private static final String QZONE_ACTIVITY = "com.tencent.mobileqq.activity.QZoneShareActivity";
    //onQQShare 的类型：1 QQ 空间，其它为 QQ 好友
    private static final int TYPE_QZONE = 1;
    private static final String FILE_AUTHORITY = "com.jalratra.fanr.files";

    private static QQShareManager sInstance;
    private final Context mContext;

    private QQShareManager(Context context) {
        // Holds only the application context, so the singleton keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /**
     * The first caller's context fixes the instance; later contexts are ignored.
     */
    public static synchronized QQShareManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQShareManager(context);
        }
        return sInstance;
    }

    /**
     * 分享网页给 QQ 好友
     */
    public void shareQQ(Activity activity, String title, String des, String url, String image) {
        shareWebPage(activity, QQ_FRIEND_ACTIVITY, title, des, url);
    }

    /**
     * 分享网页到 QQ 空间
     */
    public void shareQzone(Activity activity, String title, String des, String url, String image) {
        shareWebPage(activity, QZONE_ACTIVITY, title, des, url);
    }

    /**
     * 分享本地图片：type 为 1 时到 QQ 空间，否则给 QQ 好友
     */
    public void onQQShare(Activity activity, String imagePath, int type) {
        if (!checkInstalled(activity)) {
            return;
        }
        Uri uri;
        try {
            // getUriForFile throws IllegalArgumentException when the file lies outside the
            // provider's configured paths, which ends in the failure toast.
            uri = FileProvider.getUriForFile(activity, FILE_AUTHORITY, new File(imagePath));
        } catch (IllegalArgumentException e) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Without this grant the receiving app could not read the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(activity, intent, type == TYPE_QZONE ? QZONE_ACTIVITY : QQ_FRIEND_ACTIVITY);
    }

    private void shareWebPage(Activity activity, String target, String title, String des, String url) {
        if (!checkInstalled(activity)) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(title)) {
            // Example: title "A", empty description and url "u" give the text "A\nu"; a null url
            // adds nothing.
            text.append(title).append('\n');
        }
        if (!TextUtils.isEmpty(des)) {
            text.append(des).append('\n');
        }
        text.append(url == null ? "" : url);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        start(activity, intent, target);
    }

    private void start(Activity activity, Intent intent, String target) {
        intent.setComponent(new ComponentName(QQ_PACKAGE, target));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            // 指定入口不存在时交给 QQ 的任意分享入口
            intent.setComponent(null);
            intent.setPackage(QQ_PACKAGE);
            try {
                activity.startActivity(intent);
            } catch (Exception e1) {
                Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private boolean checkInstalled(Context context) {
        try {
            // Checks through the application context; the passed context is used only for the
            // toast.
            mContext.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            Toast.makeText(context, "您还没有安装QQ，请先安装QQ客户端", Toast.LENGTH_SHORT).show();
            return false;
        }
    }
}
