/*
 * Turns a {latitude, longitude} pair into a deep-link URI for one of three map apps, each guide
 * method building its own URI format and handing it to open. open sends the link only to that
 * app's package and starts it, or shows a toast when nothing there can handle it. isAvilible is a
 * separate install check by package lookup.
 */
package com.jalratra.fanr.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * 把导航目的地交给已安装的地图应用（高德、百度、腾讯）。坐标为 {纬度, 经度}，GCJ-02。
 */
public class MapUtils {

    /**
     * The lookup throwing NameNotFoundException means the package is not installed, so the result
     * is false.
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gaodeGuide(Activity activity, double[] latLng) {
        // latLng must hold at least two values, latitude first: {39.9, 116.4} gives
        // dlat=39.9&dlon=116.4.
        String uri = "amapuri://route/plan/?sourceApplication=fanr&dlat=" + latLng[0] + "&dlon=" + latLng[1]
                + "&dname=目的地&dev=0&t=0";
        open(activity, uri, "com.autonavi.minimap");
    }

    public static void baiduGuide(Activity activity, double[] latLng) {
        // Only this URI states coord_type=gcj02; the other two apps get the same numbers with no
        // coordinate type.
        String uri = "baidumap://map/direction?destination=latlng:" + latLng[0] + "," + latLng[1]
                + "|name:目的地&coord_type=gcj02&mode=driving&src=fanr";
        open(activity, uri, "com.baidu.BaiduMap");
    }

    public static void tencentGuide(Activity activity, double[] latLng) {
        String uri = "qqmap://map/routeplan?type=drive&to=目的地&tocoord=" + latLng[0] + "," + latLng[1]
                + "&referer=fanr";
        open(activity, uri, "com.tencent.map");
    }

    private static void open(Activity activity, String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Fixing the package means only that map app may answer, never a chooser or another app.
        intent.setPackage(packageName);
        // A null result means the app is missing or can't take this link; the toast replaces the
        // ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "未安装该地图应用", Toast.LENGTH_SHORT).show();
        }
    }
}
