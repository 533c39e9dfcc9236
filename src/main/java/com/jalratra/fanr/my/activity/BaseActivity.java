/*
 * Base activity that hosts one BaseFragment in R.id.content and hands back and key events to it,
 * opens fragments inside JumpActivity, and routes to other activities through a
 * permission-checking proxy. When routing throws NeedLoginException, the target class, permission
 * and bundle are saved in fields and LoginActivity is started for a result, and onActivityResult
 * replays that route on success. API calls that failed for want of login are recorded in
 * LoginManager through reLogin. After a successful login each recorded method is invoked again on
 * its proxy and subscribed with its original observer. LoginManager.clearMsg runs after every
 * activity result.
 */
package com.jalratra.fanr.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.module.common.EnumPermission;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.module.common.IRouterPermissionManager;
import com.jalratra.core.module.common.RouterManager;
import com.jalratra.core.module.common.RouterProxyHandler;
import com.jalratra.core.module.common.exception.NeedLoginException;
import com.jalratra.core.module.common.manager.login.FromMsg;
import com.jalratra.core.module.common.manager.login.LoginManager;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.my.fragment.BaseFragment;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Iterator;

public class BaseActivity extends FragmentActivity
        implements IRouterManager {
    /**
     * Request codes that tell the two login flows apart in onActivityResult: 1 replays recorded
     * API calls and 2 resumes a permission-gated route.
     */
    protected final int REQUEST_CODE_RE_LOGIN_FOR_API = 1;
    protected final int REQUEST_CODE_TO_LOGIN_FOR_ACTION = REQUEST_CODE_RE_LOGIN_FOR_API + 1;
    
    /**
     * 设置全透明状态栏
     */
    protected void setStatusBarFullTransparent() {
        // API 21 and up lays the content out behind a fully transparent status bar, API 19 and 20
        // can only set the translucent-status flag, and older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            // The translucent flag is cleared and the draws-system-bar-backgrounds flag is added
            // so that setStatusBarColor takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Hides the soft keyboard once for each given view's window token; with no views, nothing
     * happens.
     */
    protected void hideSoftInput(View... views) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        for (View view : views) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Lazily cached first child of android.R.id.content, which is the root of the layout passed to
     * setContentView.
     */
    private View contentViewGroup;//界面

    /**
     * 设置 fitSystemWindow 属性
     *
     * @param fitSystemWindow Value to be set
     */
    protected void setFitSystemWindow(boolean fitSystemWindow) {
        // Must be called after setContentView. Before that, content has no child, getChildAt(0)
        // returns null and the next line throws.
        if (contentViewGroup == null)
            contentViewGroup = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        contentViewGroup.setFitsSystemWindows(fitSystemWindow);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs for every subclass before its own onCreate body, so a subclass that restyles the
        // status bar afterwards overrides this color.
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this,
                R.color.colorPrimary), true, Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    }

    /**
     * Fragment跳转
     */
    protected void jump(Class clz) {
        jump(clz, null);
    }

    /**
     * Fragment跳转
     */
    protected void jump(Class clz, Bundle bundle) {
        // No fragment is added here. JumpActivity reads the class name under "fragment" and the
        // arguments under "data" and builds the fragment by reflection, so clz must be a Fragment
        // with a public no-arg constructor.
        Intent intent = new Intent(this, JumpActivity.class);
        intent.putExtra("fragment", clz.getName());
        intent.putExtra("data", bundle);
        startActivity(intent);
    }

    /**
     * 返回当前Fragment
     */
    public BaseFragment getCurrentFragment() {
        // Whatever fragment sits in R.id.content is cast to BaseFragment, so a fragment of another
        // type there throws ClassCastException.
        FragmentManager fm = getSupportFragmentManager();
        return (BaseFragment) fm.findFragmentById(R.id.content);
    }

    @Override
    public void onBackPressed() {
        // When a fragment is present, back handling is left wholly to it and the activity's own
        // onBackPressed is not called.
        BaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        // The key counts as consumed only if the fragment returns true; with no fragment, or when
        // the fragment returns false, the default activity handling runs.
        if (fragment == null || !fragment.onKeyDown(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        BaseFragment fragment = getCurrentFragment();
        if (fragment == null || !fragment.onKeyUp(keyCode, event)) {
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    public void popBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        // With at most one back-stack entry, such as JumpActivity's single fragment, the activity
        // finishes whether or not a fragment is found. With more entries, the top one is popped
        // synchronously.
        if (fm.getBackStackEntryCount() <= 1) {
            BaseFragment fragment = getCurrentFragment();
            if (fragment == null) {
                finish();
            } else {
                finish();
            }
        } else {
            fm.popBackStackImmediate();
        }
    }

    /**
     * Receives the proxied API method, its target, its arguments and the observer waiting on it,
     * and records them so onActivityResult can repeat the call after login.
     */
    @Override
    public void reLogin(Method method, Object proxyObject, Object[] args, Observer observer) {
        //保存记录并登录
        LoginManager.getInstance().addMsg(args, method, observer, proxyObject);
        // LoginActivity is started only when LoginManager.isOnlyOne() holds; otherwise the call is
        // just recorded and replayed on the same login result. LoginActivity is loaded by name,
        // and a failure to load or start it is only logged.
        if (LoginManager.getInstance().isOnlyOne()) {
            try {
                Class<?> cls = Class.forName("com.jalratra.fanr.my.activity.LoginActivity");
                Intent intent = new Intent(this, cls);
                startActivityForResult(intent, REQUEST_CODE_RE_LOGIN_FOR_API);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The single pending route is kept here when routing needs login. A second NeedLoginException
     * overwrites it, and it is reset after the login result whether or not login succeeded.
     */
    private Class mClazz = null;
    private EnumPermission mUserPermission = null;
    private Bundle mBundle = null;

    /**
     * A fresh RouterManager is wrapped in a dynamic proxy for IRouterPermissionManager, so the
     * router call goes through RouterProxyHandler, which can end in NeedLoginException instead of
     * navigation.
     */
    public void startActivity(Class clazz, EnumPermission userPermission, Bundle bundle) {
        RouterManager routerManager = new RouterManager();
        RouterProxyHandler routerProxyHandler = new RouterProxyHandler(routerManager);
        IRouterPermissionManager routerPermissionManager = (IRouterPermissionManager) Proxy
                .newProxyInstance(IRouterPermissionManager.class.getClassLoader(),
                        new Class[]{IRouterPermissionManager.class},
                        routerProxyHandler);
        try {
            Intent intent = new Intent(this, clazz);
            // Extras are copied only when a bundle is given; with null, the target gets none.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            routerPermissionManager.router(this, intent, userPermission);
        } catch (NeedLoginException e) {
            // The request is saved before LoginActivity opens so onActivityResult can call this
            // method again with the same arguments.
            mClazz = clazz;
            mUserPermission = userPermission;
            mBundle = bundle;
            try {
                Class<?> act = Class.forName("com.jalratra.fanr.my.activity.LoginActivity");
                Intent intent = new Intent(this, act);
                startActivityForResult(intent, REQUEST_CODE_TO_LOGIN_FOR_ACTION);
            } catch (Exception ee) {
                ee.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void routerWithPermission(Class clazz, EnumPermission enumPermission, Bundle bundle) {
        startActivity(clazz, enumPermission, bundle);
    }

    @Override
    public void toMandatoryUpdate(String path) {
    }

    @Override
    public void showNetErrorMsg(int resId) {
        // Hops to the main thread before showing the toast, so callers on network threads can use
        // it; resId goes to ToastUtils.showShortToast.
        Observable.just(resId).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    public void accept(@NonNull Integer id) throws Exception {
                        ToastUtils.showShortToast(id);
                    }
                });
    }

    @Override
    public void toBridgeWebActivity(String s, EnumPermission enumPermission) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls RetrofitManager.clear() whenever any instance of any subclass is destroyed, not
        // just the last one.
        RetrofitManager r = RetrofitManager.getInstance(this);
        r.clear();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With any result other than RESULT_OK, including a cancel, nothing is replayed: recorded
        // API calls are dropped by the clearMsg call at the end, and a pending route is discarded.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_RE_LOGIN_FOR_API) {
                // Each recorded method is invoked again on its proxy object and must return an
                // Observable. That Observable is subscribed on the io scheduler and observed on
                // the main thread with the original observer, so the first caller gets the result
                // of the retry.
                for (Iterator<FromMsg> it = LoginManager.getInstance().getAllFromMsg().iterator(); it.hasNext(); ) {
                    FromMsg msg = it.next();
                    Method method = msg.getMethod();
                    Object[] objs = msg.getArgs();
                    Object obj = msg.getProxyObject();
                    Observer observer = msg.getObserver();
                    // A record missing its method, arguments or proxy is skipped, but it is still
                    // removed.
                    if (method != null && objs != null && obj != null) {
                        try {
                            Observable observable = (Observable) method.invoke(obj, objs);
                            observable.subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }
                    }
                    // Removing through the iterator drains the list without a
                    // ConcurrentModificationException.
                    it.remove();
                }
            }
            if (requestCode == REQUEST_CODE_TO_LOGIN_FOR_ACTION) {
                // Replays the saved route through the full permission check, then resets the saved
                // fields.
                startActivity(mClazz, mUserPermission, mBundle);
                mClazz = null;
                mUserPermission = null;
                mBundle = null;
            }
        } else {
            if (requestCode == REQUEST_CODE_TO_LOGIN_FOR_ACTION) {
                mClazz = null;
                mUserPermission = null;
                mBundle = null;
            }
        }
        // Runs for every request code and result, so recorded messages never carry over to a later
        // login.
        LoginManager.getInstance().clearMsg();
    }
}
