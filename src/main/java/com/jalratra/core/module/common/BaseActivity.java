/*
 * Base activity that wraps each subclass screen in a shared layout with a title bar, a loading
 * overlay and a content container. It also adds debounced clicks, a portrait lock,
 * permission-checked navigation and an app-update download. Subclasses add their layout with
 * addContentView after onCreate and then configure the title bar through the setters.
 * startActivity routes through a dynamic proxy; a NeedLoginException stores the target and opens
 * login, and onActivityResult resumes either that navigation or the API calls queued by reLogin.
 * downloadNewAppVersion registers SDKBroadCastReceiver and enqueues the file, and a successful
 * completion matching mId opens the installer through promptInstall.
 */
package com.jalratra.core.module.common;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.jalratra.core.R;
import com.jalratra.core.data.net.DisposableManager;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.exception.NeedLoginException;
import com.jalratra.core.module.common.manager.login.FromMsg;
import com.jalratra.core.module.common.manager.login.LoginManager;
import com.jalratra.core.utils.AppUtils;
import com.jalratra.core.utils.TimeUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

/**
 * <p>
 * 描述： 基于AppCompatActivity的基类Activity，其他Activity继承于此Activity而不是AppCompatActivity<br/>
 */
public class BaseActivity extends AppCompatActivity implements IRouterManager, View.OnClickListener
{
    /**
     * Title bar views are looked up in initTitleView, so they stay null until onCreate has run,
     * and the setters below dereference them without checks.
     */
    protected ImageView mLeftImageButton;
    protected ImageView mRightButton1;
    protected ImageView mRightButton2;
    protected LinearLayout mBaseView;
    protected RelativeLayout mActivityTitleBar;
    protected ConstraintLayout mBaseLoadingView;
    public    TextView mRightButton;
    private   TextView mLeftButton;
    private   TextView mTitle;

    /**
     * 下载相关
     */
    protected DownloadManager      mDownManager;
    protected SDKBroadCastReceiver mSdkBroadCastReceiver;
    /**
     * Id returned by DownloadManager.enqueue; SDKBroadCastReceiver compares each completion
     * broadcast against it, so only this activity's latest download can trigger an install.
     */
    protected long                 mId;
    private   Dialog               mForceUpdateDialog;
    /**
     * Set only in downloadNewAppVersion, and read by both request and promptInstall to build the
     * same file path, so those two rely on downloadNewAppVersion having run first.
     */
    private   String               mDownLoadApkName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base layout must be in place before initTitleView, whose findViewById calls look
        // inside it. Subclass content is therefore appended into mBaseView with addContentView;
        // calling setContentView again would replace the whole base layout.
        setContentView(R.layout.activity_base);
        /**
         * 在这里加入了沉浸式状态栏
         */
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.colorPrimary), true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
        //初始化组件
        initTitleView();
    }

    /**
     * 初始化组件
     */
    private void initTitleView() {
        // The casts require activity_base to declare these ids with exactly these view types; a
        // mismatch throws ClassCastException during onCreate.
        mBaseView = (LinearLayout) findViewById(R.id.ll_base_view);

        mLeftButton = (TextView) findViewById(R.id.tv_title_left);
        mLeftImageButton = (ImageView) findViewById(R.id.iv_title_left);

        mRightButton = (TextView) findViewById(R.id.tv_title_right);
        mTitle = (TextView) findViewById(R.id.tv_title_center);
        mActivityTitleBar = (RelativeLayout) findViewById(R.id.base_activity_title_bar);
        mBaseLoadingView = (ConstraintLayout) findViewById(R.id.base_loading_view);
        mRightButton1 = (ImageView) findViewById(R.id.iv_right_button1);
        mRightButton2 = (ImageView) findViewById(R.id.iv_right_button2);

        // 设置监听
        mLeftButton.setOnClickListener(this);
        // Both left controls report to this activity's onClick, which applies the one-second
        // debounce and then finishes the activity in onNoDoubleClick.
        mLeftImageButton.setOnClickListener(this);
    }

    public void setBaseLoadingViewVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        mBaseLoadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public View getBaseLoadingView() {
        return mBaseLoadingView;
    }

    protected void setTitleBarVisibility(boolean visibility) {
        if (visibility) {
            mActivityTitleBar.setVisibility(View.VISIBLE);
        } else {
            mActivityTitleBar.setVisibility(View.GONE);
        }
    }

    protected void setTitleText(String content) {
        mTitle.setText(content);
    }

    protected void setTitleText(@StringRes int id) {
        mTitle.setText(id);
    }

    /**
     * 设置左边按钮的文字
     */
    protected void setLeftButtonText(@NonNull String content) {
        //设置后自动变成文字显示
        setLeftButtonVisible(true);
        // Showing the text button does not hide mLeftImageButton; the two left controls are
        // toggled independently.
        mLeftButton.setText(content);
    }

    /**
     * 设置左边按钮的文字+颜色
     */
    protected void setLeftButtonText(@NonNull String content, int color) {
        setLeftButtonText(content);
        mLeftButton.setTextColor(color);
    }

    protected void setLeftButtonDrawable(@DrawableRes int resId) {
        setLeftButtonVisible(true);
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum size
        // is applied first; the drawable is placed to the left of the button text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLeftButton.setCompoundDrawables(drawable, null, null, null);
    }

    protected void setLeftImageButtonDrawable(@DrawableRes int resId) {
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mLeftImageButton.setImageDrawable(drawable);
    }

    protected void setLeftButtonVisible(boolean Visibility) {
        if (Visibility) {
            mLeftButton.setVisibility(View.VISIBLE);
        } else {
            mLeftButton.setVisibility(View.GONE);
        }
    }

    protected void setLeftImageButtonVisible(boolean Visibility) {
        if (Visibility) {
            mLeftImageButton.setVisibility(View.VISIBLE);
        } else {
            mLeftImageButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置左边按钮的点击事件
     */
    protected void setLeftButtonOnClickListener(View.OnClickListener mOnClickListener) {
        mLeftButton.setOnClickListener(mOnClickListener);
    }

    protected void setLeftButtonOnClickListener() {
        // Restores this activity as the listener, so taps pass through the debounced onClick and
        // end in onNoDoubleClick.
        mLeftButton.setOnClickListener(this);
    }

    protected void setRightButtonText(@NonNull String content) {
        setRightButtonVisible(true);
        mRightButton.setText(content);
    }

    protected void setRightButtonText(@NonNull String content, int color) {
        setRightButtonText(content);
        mRightButton.setTextColor(color);
    }

    protected void setRightButtonDrawable(@DrawableRes int resId) {
        setRightButtonVisible(true);
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightButton.setCompoundDrawables(drawable, null, null, null);
    }

    protected void setRightButton1Drawable(@DrawableRes int resId) {
        setRightButton1Visible(true);
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightButton1.setImageDrawable(drawable);
    }

    protected void setRightButton2Drawable(@DrawableRes int resId) {
        setRightButton2Visible(true);
        Drawable drawable = ContextCompat.getDrawable(this, resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mRightButton2.setImageDrawable(drawable);
    }

    protected void setRightButtonVisible(boolean Visibility) {
        if (Visibility) {
            mRightButton.setVisibility(View.VISIBLE);
        } else {
            mRightButton.setVisibility(View.GONE);
        }
    }

    protected void setRightButton1Visible(boolean Visibility) {
        if (Visibility) {
            mRightButton1.setVisibility(View.VISIBLE);
            // Once visible, the icon buttons report to this activity's onClick, so subclasses
            // handle them in onNoDoubleClick under the shared one-second debounce; hiding a button
            // leaves its listener set.
            mRightButton1.setOnClickListener(this);

        } else {
            mRightButton1.setVisibility(View.GONE);
        }
    }

    protected void setRightButton2Visible(boolean Visibility) {
        if (Visibility) {
            mRightButton2.setVisibility(View.VISIBLE);
            mRightButton2.setOnClickListener(this);
        } else {
            mRightButton2.setVisibility(View.GONE);
        }
    }

    protected void setRightButtonOnClickListener(View.OnClickListener mOnClickListener) {
        mRightButton.setOnClickListener(mOnClickListener);
    }

    protected void setRightButtonOnClickListener() {
        // The base onNoDoubleClick does not handle the right button, so a subclass using this
        // overload must check its id in its own override.
        mRightButton.setOnClickListener(this);
    }

    protected void addContentView(@LayoutRes int resources) {
        // Inflated with mBaseView as parent only to get correct layout params, then added
        // explicitly; each call appends one more child at the end of mBaseView.
        mBaseView.addView(LayoutInflater.from(this).inflate(resources, mBaseView, false));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps every subclass in portrait; the setter is called only when the requested
        // orientation differs.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * <p>
     * 功能介绍: 按权限跳转，需要登录时先跳转登录页，登录成功后再继续跳转 <br/>
     * </p>
     *
     * @param mClazz          类
     * @param mUserPermission 权限
     * @param mBundle         bundle
     */
    public void startActivity(Class mClazz, EnumPermission mUserPermission, Bundle mBundle) {
        RouterManager            routerManager   = new RouterManager();
        RouterProxyHandler       handler         = new RouterProxyHandler(routerManager);
        // A new JDK dynamic proxy is built on every call, so each router call goes through
        // RouterProxyHandler wrapping a fresh RouterManager before the Intent is started.
        IRouterPermissionManager permissionProxy = (IRouterPermissionManager) Proxy.newProxyInstance(IRouterPermissionManager.class.getClassLoader(), new Class[]{IRouterPermissionManager.class}, handler);
        try {
            Intent intent = new Intent(this, mClazz);
            if (mBundle != null) {
                intent.putExtras(mBundle);
            }
            // A login requirement surfaces as NeedLoginException rather than as a return value.
            // Any other exception is only printed, and no navigation happens.
            permissionProxy.router(this, intent, mUserPermission);
        } catch (NeedLoginException e) {
            // The target is kept in fields so onActivityResult can repeat this call after login; a
            // second pending navigation before login returns overwrites the first.
            this.mClazz = mClazz;
            this.mUserPermission = mUserPermission;
            this.mBundle = mBundle;
            try {
                // The login screen is loaded by class name with reflection, so this class holds no
                // compile-time reference to it; if the lookup fails, the exception is printed and
                // nothing opens.
                Class loginClass = Class.forName("com.jalratra.fanr.my.activity.LoginActivity");
                Intent intent = new Intent(this, loginClass);
                startActivityForResult(intent, REQUEST_CODE_TO_LOGIN_FOR_ACTION);
            } catch (Exception reason) {
                reason.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // The arguments are ignored: every transition requested through this method uses the
        // platform fade in and fade out.
        super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 上次处理点击事件的时间，用于防止重复点击
     */
    private long lastClickTime = 0;

    /**
     * 处理单击事件，一秒内的重复点击被忽略
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        long nowTimeMills = TimeUtils.getNowTimeMills();
        // Example: taps at 5000 ms and 5800 ms give a gap of 800, which is not above 1000, so the
        // second tap is dropped and lastClickTime stays 5000; a tap at 6001 passes. The timestamp
        // moves only when a click is accepted and is shared by all views of this activity.
        if ((nowTimeMills - lastClickTime) > 1000L) {
            lastClickTime = nowTimeMills;
            onNoDoubleClick(view);
        }
    }

    /**
     * 重写此方法 在该方法中处理单次点击事件
     *
     * @param v
     */
    protected void onNoDoubleClick(View v) {
        // Handles only the two left title controls, both of which close the screen; a subclass
        // override that does not call super loses this.
        int id = v.getId();
        if (id == R.id.tv_title_left) {
            finish();
        } else if (id == R.id.iv_title_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RetrofitManager.getInstance(this);
        RetrofitManager.clear();
        //清除本Activity的订阅
        DisposableManager.getInstance().clear(this.getClass().getSimpleName());
        // Only downloadNewAppVersion registers the receiver, so the null check covers activities
        // that never started a download.
        if (mSdkBroadCastReceiver != null) unregisterReceiver(mSdkBroadCastReceiver);
    }

    /**
     * Pending navigation saved when startActivity hit NeedLoginException; onActivityResult clears
     * it whether login succeeds or not.
     */
    private Class mClazz;

    private EnumPermission mUserPermission;

    private Bundle mBundle;

    /**
     * Request codes passed to startActivityForResult: 1 comes from reLogin and replays queued API
     * calls, and 2 comes from startActivity and resumes a stored navigation.
     */
    protected final int REQUEST_CODE_RE_LOGIN_FOR_API    = 1;
    protected final int REQUEST_CODE_TO_LOGIN_FOR_ACTION = 2;
    protected final int REQUEST_CODE_TO_LOGIN_FOR_WEB    = 3;

    /**
     * 登录返回后：重发因需登录而挂起的请求，或继续之前的跳转
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK triggers a replay or a navigation. Any other result for code 2 discards
        // the stored navigation.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RE_LOGIN_FOR_API) {
                // Each queued call is replayed by invoking its Method again on the stored proxy
                // object with the stored args. The result is cast to Observable, so the method
                // must return one, and it is resubscribed with the original Observer on io and
                // delivered on the main thread.
                Iterator<FromMsg> iterator = LoginManager.getInstance().getAllFromMsg().iterator();
                while (iterator.hasNext()) {
                    FromMsg from = iterator.next();
                    Method method = from.getMethod();
                    Object[] objects = from.getArgs();
                    Object object = from.getProxyObject();
                    Observer observer = from.getObserver();
                    // Entries lacking a method, args or target are not replayed, but the remove
                    // below still drops them.
                    if (method != null && objects != null && object != null) {
                        try {
                            ((Observable) method.invoke(object, objects)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // Each entry is removed once visited, whether or not it was replayed.
                    iterator.remove();
                }
            }

            if (requestCode == REQUEST_CODE_TO_LOGIN_FOR_ACTION) {
                // 登录成功后继续跳转到之前想登录跳转的Activity
                startActivity(mClazz, mUserPermission, mBundle);
                // Cleared after the repeated call so a later login result cannot replay this
                // navigation a second time.
                mClazz = null;
                mUserPermission = null;
                mBundle = null;
            }

        } else if (requestCode == REQUEST_CODE_TO_LOGIN_FOR_ACTION) {
            mClazz = null;
            mUserPermission = null;
            mBundle = null;
        }
        // Runs after every activity result, success or not, so reLogin entries still queued are
        // discarded.
        LoginManager.getInstance().clearMsg();

    }

    @Override
    public void reLogin(Method method, Object obj, Object[] objects, Observer observer) {
        // Every failed call is queued, but the login screen opens only when
        // LoginManager.isOnlyOne() returns true. All queued entries are replayed together once
        // code 1 returns RESULT_OK.
        LoginManager.getInstance().addMsg(objects, method, observer, obj);
        if (LoginManager.getInstance().isOnlyOne()) {
            try {
                Class loginClass = Class.forName("com.jalratra.fanr.my.activity.LoginActivity");
                Intent intent = new Intent(this, loginClass);
                startActivityForResult(intent, REQUEST_CODE_RE_LOGIN_FOR_API);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 参见{@link RouterProxyHandler}
     */
    @Override
    public void routerWithPermission(Class clazz, EnumPermission permission, Bundle bundle) {
        // Delegates to startActivity, so login and permission handling match direct calls.
        startActivity(clazz, permission, bundle);
    }

    @Override
    public void showNetErrorMsg(@StringRes int resId) {
        // Routed through Observable.just and observed on the main thread, so the toast is shown
        // from the UI thread even when a network thread calls this.
        Observable.just(resId).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(@io.reactivex.annotations.NonNull Integer integer) throws Exception {
                ToastUtils.showShortToast(integer.intValue());
            }
        });
    }

    /******************
     * 下载相关
     ********************/
    @Override
    public void toMandatoryUpdate(final String version) {

    }

    protected void downloadNewAppVersion(String appVersionLink) {
        // File name is the app name plus .apk; request and promptInstall both derive the download
        // path from it.
        mDownLoadApkName = getString(R.string.app_name) + ".apk";
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mDownLoadApkName);
        // A previous file with this name is deleted, so the path promptInstall later opens holds
        // the new download.
        if (file.exists()) {
            file.delete();
        }
        // 获取系统下载管理器
        mDownManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // 注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        // Any receiver left from an earlier download is unregistered before being replaced, so at
        // most one is registered and onDestroy unregisters the current one.
        if (mSdkBroadCastReceiver != null) unregisterReceiver(mSdkBroadCastReceiver);
        mSdkBroadCastReceiver = new SDKBroadCastReceiver();
        registerReceiver(mSdkBroadCastReceiver, intentFilter);
        // 开始下载
        request(appVersionLink);
    }

    protected void request(String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        // Downloads over mobile data or Wi-Fi but not while roaming, with a visible notification
        // during the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(AppUtils.getAppName(this));
        request.setDescription("");
        // 设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        //为该请求设置目标文件夹
        request.setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, mDownLoadApkName);
        // 进队列开始下载
        mId = mDownManager.enqueue(request);

    }

    protected void promptInstall() {
        //获取下载文件
        File file = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mDownLoadApkName);

        // FLAG_ACTIVITY_NEW_TASK lets the installer start as its own task.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //SDK版本>=24，使用FileProvider兼容安装apk
            uri = FileProvider.getUriForFile(this, "com.jalratra.fanr.files", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        // 安装应用
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // This is the platform startActivity(Intent), not the permission-routing overload above.
        startActivity(intent);
    }

    @Override
    public void toBridgeWebActivity(final String data, final EnumPermission permission) {

    }

    /**
     * Inner rather than static class, so it can read mId and mDownManager and call promptInstall
     * on the enclosing activity.
     */
    public class SDKBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 判断是否下载完成
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                // Completion broadcasts for any other download id fail the comparison below and
                // are ignored.
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (mId == id) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(mId);
                    Cursor c = mDownManager.query(query);
                    // If the query finds no row, the status check is skipped and promptInstall
                    // still runs; only a found row with a non-successful status stops the install.
                    if (c.moveToFirst()) {
                        int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                        // 未成功下载则不安装
                        if (status != DownloadManager.STATUS_SUCCESSFUL) {
                            c.close();
                            return;
                        }
                        c.close();
                    }
                    promptInstall();
                }
            }
            // 用户点击下载任务的通知时不做处理
            else if (intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {

            }
        }
    }
}
