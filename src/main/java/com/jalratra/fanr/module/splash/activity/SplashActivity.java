/*
 * Runs the launch screen: it asks for runtime permissions, then either shows a cached ad picture
 * or waits briefly before opening MainActivity. Each delay is an RxJava timer whose Disposable
 * goes into one shared CompositeDisposable. The skip button and onDestroy clear that set, so a
 * pending timer cannot open the main screen a second time. onCreate also starts ADDownLoadService
 * so the share logo is written to disk in the background while the splash is showing.
 */
package com.jalratra.fanr.module.splash.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.jalratra.core.module.common.BasePermissionsActivity;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.SafeCheckUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.glide.GlideUtils;
import com.jalratra.core.widget.dialog.AWordDialog;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.splash.service.ADDownLoadService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BasePermissionsActivity {

    /**
     * Placeholder for the ad layout; it is inflated only once the cached ad file is known to
     * exist.
     */
    private ViewStub mAdView;
    /**
     * Holds every pending navigation timer so they can be cancelled together; created in onCreate
     * before any timer is started.
     */
    private CompositeDisposable disposables;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarVisibility(false);
        addContentView(R.layout.activity_splash);

        disposables = new CompositeDisposable();
        mAdView = findViewById(R.id.ad_view);

        // Permission handling comes first because showADPic runs only from the grant callback or
        // on pre-23 devices.
        checkVersion();
        ADDownLoadService.startActionGetSharePic(this);
    }

    private void checkVersion() {
        // Runtime permissions exist only from API 23. Older devices granted them at install, so
        // they go straight to the ad step.
        if (Build.VERSION.SDK_INT >= 23) {
            requestPermissions(this, new String[]{Manifest.permission.INTERNET, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION}, new RequestPermissionCallBack() {
                @Override
                public void granted() {
                    showADPic();
                }

                @Override
                public void denied() {
                    // On denial nothing navigates; the user either opens system settings from the
                    // dialog or stays on the splash screen.
                    popAlterDialog(getString(R.string.app_permission_warning));
                }
            });
        } else {
            showADPic();
        }
    }

    /**
     * Builds a two-button warning dialog. Cancel only dismisses it. Settings tries to open the
     * app's system settings page, and the dialog is dismissed in both cases.
     */
    private void popAlterDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.use_warning)).setMessage(message)
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton(getString(R.string.setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    intentToPermissionSetting();
                } catch (Exception e) {
                    // Any exception from building or starting the settings intent ends up here, so
                    // the user gets a toast instead of a crash.
                    ToastUtils.showShortToast(getString(R.string.jump_fail));
                }

                dialog.dismiss();
            }
        }).create().show();
    }

    /**
     * Opens this app's details page in system settings, using a "package:" URI built from the
     * package name. The splash then finishes; if startActivity throws, finish is skipped and the
     * caller reports the failure.
     */
    private void intentToPermissionSetting() {
        Uri uri = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        startActivity(intent);
        finish();
    }

    /**
     * Timing, counted from this call. With a cached ad file, the ad appears after 1000 ms and the
     * main screen opens 2000 ms later, about 3000 ms in total. Without the file, the main screen
     * opens after 1000 ms.
     */
    private void showADPic() {
        final File adPic = new File(FileUtils.getADPicPath());
        if (FileUtils.isFileExists(adPic)) {
            // Show the cached ad after a short delay, then move on to the main screen
            Disposable disposable = Observable.timer(1000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(@NonNull Long aLong) {
                            // Inflating replaces the ViewStub with the ad layout and returns its
                            // root, where the skip text and image are found.
                            View view = mAdView.inflate();

                            TextView jumpTime = view.findViewById(R.id.tv_jump);
                            ImageView adImageView = view.findViewById(R.id.iv_ad_pic);

                            // Clicks reach onNoDoubleClick through the activity acting as the
                            // listener.
                            jumpTime.setOnClickListener(SplashActivity.this);
                            // The ad file is loaded straight from local storage, skipping Glide's
                            // disk cache.
                            GlideUtils.loadNoDiskCache(SplashActivity.this, adImageView, adPic);

                            toMainActivity(2000);
                        }
                    });

            disposables.add(disposable);
        } else {
            toMainActivity(1000);
        }
    }

    @Override
    protected void onNoDoubleClick(View v) {
        if (v.getId() == R.id.tv_jump) {
            if (disposables != null && disposables.size() > 0) {
                disposables.clear();
            }

            toMainActivity();
        }
    }

    /**
     * Delays navigation by delayTime milliseconds and delivers it on the main thread. The
     * subscription is tracked so that skip or onDestroy can cancel it.
     */
    private void toMainActivity(int delayTime) {
        Disposable disposable = Observable.timer(delayTime, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(@NonNull Long aLong) {
                        toMainActivity();
                    }
                });

        disposables.add(disposable);
    }

    /**
     * CLEAR_TOP removes any activities above an existing MainActivity in the task. Finishing the
     * splash keeps it off the back stack.
     */
    private void toMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    private boolean checkSafe() {
        if (!TextUtils.isEmpty(SafeCheckUtils.checkAppSignature())) {
            showDialog(SafeCheckUtils.checkAppSignature(), true);
            return false;
        }

        if (!TextUtils.isEmpty(SafeCheckUtils.checkEmulator())) {
            showDialog(SafeCheckUtils.checkEmulator(), true);
            return false;
        }

        if (!TextUtils.isEmpty(SafeCheckUtils.checkRooted())) {
            showDialog(SafeCheckUtils.checkRooted(), false);
            return false;
        }

        return true;
    }

    /**
     * Shows a non-cancelable warning with HTML content. With isSingle true, the only button,
     * "close", finishes the activity. Otherwise confirm ("goon") reruns the permission flow and
     * cancel ("close") finishes.
     */
    public void showDialog(String message, final boolean isSingle) {
        AWordDialog dialog = new AWordDialog(this, new AWordDialog.AWordDialogInterface() {
            @Override
            public void dialogCancel(AWordDialog dialog) {
                dialog.dismiss();
                if (!isSingle) {
                    finish();
                }
            }

            @Override
            public void dialogConfirm(AWordDialog dialog) {
                dialog.dismiss();
                if (isSingle) {
                    finish();
                } else {
                    checkVersion();
                }
            }
        });

        dialog.setSingleButton(isSingle);
        if (isSingle) {
            dialog.setConfirmCancelText(getString(R.string.close), "");
        } else {
            dialog.setConfirmCancelText(getString(R.string.goon), getString(R.string.close));
        }
        dialog.setTitleMessage(getString(R.string.warm_prompt));
        dialog.setContentHtmlMessage(message);
        // Prevents dismissal by back press or outside touch, so one of the buttons must be chosen.
        dialog.setCannotCancel();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes any timer still pending, so navigation cannot fire after the activity is
        // destroyed.
        if (disposables != null && disposables.size() > 0) {
            disposables.clear();
        }
    }
}
