/*
 * Runtime permission requests on top of BaseActivity, reporting the outcome through a
 * RequestPermissionCallBack. requestPermissions stores the callback and, if any permission is
 * missing, requests the whole set, first showing a rationale dialog when the system says one
 * should be shown; if all are held, granted() fires at once. onRequestPermissionsResult answers
 * only code 23 with a stored callback. The first denied permission leads to denied() or to a
 * dialog offering app settings; otherwise granted() is called.
 */
package com.jalratra.core.module.common;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * <p>
 * 描述： 带运行时权限申请的基类Activity<br/>
 */
public class BasePermissionsActivity extends BaseActivity
{
    /**
     * The same code is sent with every request here and checked in onRequestPermissionsResult;
     * results carrying other codes are ignored here.
     */
    private final int mRequestCode = 23;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private RequestPermissionCallBack mRequestPermissionCallBack;

    /**
     * 处理权限申请结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        StringBuilder builder = new StringBuilder();
        for (String s : permissions) {
            builder.append(s + "\r\n");
        }
        // An empty result array, which the system delivers when a request is interrupted, counts
        // as not granted, so neither callback fires.
        boolean isGranted = grantResults.length > 0;
        if (requestCode == mRequestCode && mRequestPermissionCallBack != null) {
            for (int i = 0; i < grantResults.length; i++) {
                // Only the first denied permission is handled; then the loop stops and granted() is
                // not called.
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    isGranted = false;
                    // After a denial, false means the user blocked further prompts, so the only
                    // route is the settings screen; true means a plain refusal, reported at once
                    // through denied().
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                        new AlertDialog
                                .Builder(this)
                                .setMessage("权限授权失败通知：\r\n由于您取消了重要权限授权，将导致部分功能无法正常使用，需要到设置页面手动授权")
                                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                                        startActivity(intent);
                                        // The activity finishes after opening settings, so on this
                                        // path neither callback is called.
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        mRequestPermissionCallBack.denied();
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Dismissing the dialog without pressing a button also
                                        // reports denied().
                                        mRequestPermissionCallBack.denied();
                                    }
                                })
                                .show();
                    } else {
                        mRequestPermissionCallBack.denied();
                    }
                    break;
                }
            }
            if (isGranted) {
                mRequestPermissionCallBack.granted();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void requestPermissions(Context context, String[] permissions, RequestPermissionCallBack mRequestPermissionCallBack) {
        this.mRequestPermissionCallBack = mRequestPermissionCallBack;
        StringBuilder builder = new StringBuilder();
        for (String s : permissions) {
            builder.append(s + "\r\n");
        }
        // Stops at the first missing permission and requests the whole array, including
        // permissions already held.
        boolean isGranted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                // The context must be an Activity, otherwise this cast throws ClassCastException.
                Activity activity = (Activity) context;
                // The rationale dialog has only a confirm button, which re-issues the request; if
                // the dialog is dismissed otherwise, no request is made and no callback fires.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    new AlertDialog
                            .Builder(context)
                            .setMessage("您好，部分重要权限已被您拒绝：\r\n再次申请请允许，否则将影响部分功能的正常使用。")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions((Activity) context, permissions, mRequestCode);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(activity, permissions, mRequestCode);
                }
                break;
            }
        }
        // When all are held, granted() runs synchronously before this method returns, without
        // going through onRequestPermissionsResult.
        if (isGranted) {
            mRequestPermissionCallBack.granted();
        }
    }

    public interface RequestPermissionCallBack {
        void granted();

        void denied();
    }

}
