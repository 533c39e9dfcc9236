/*
 * Shows the brand H5 page in a bridge WebView and links its JavaScript calls to native screens. It
 * registers with EventBus in onCreate and unregisters in onDestroy, and while registered it
 * reloads the page on certain string events. The page is first loaded the first time the fragment
 * is shown, guarded by a static flag in BaseApplication. It is reloaded after cart and home jumps.
 * registerFun wires the named bridge handlers, which open payment, share and post detail screens,
 * post navigation events, or toggle MainActivity's bottom menu.
 */
package com.jalratra.fanr.module.brand;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.GoShoppingCar;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.model.H5Order;
import com.jalratra.fanr.model.H5RouterModel;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.shopping.PayActivity;
import com.jalratra.fanr.module.web.BridgeWebFragment;
import com.jalratra.fanr.widget.ShareDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

// 品牌
public class BrandFragment extends BridgeWebFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so string events reach onEvent for the whole
        // fragment lifetime, even while it is hidden.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDataOrView() {
        super.initDataOrView();
        // The cast needs mViewStatusHolder to sit inside a ConstraintLayout; its height is set to
        // the status bar height measured by MainActivity so page content starts below the bar.
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) mViewStatusHolder.getLayoutParams();
        lp.height = MainActivity.statusBarHeight;
        mViewStatusHolder.setLayoutParams(lp);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered check keeps unregister from being called for a fragment that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    //监听fragment隐藏显示。状态栏适配
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Runs on every show, since other tabs may have changed the status bar color while
            // this one was hidden.
            StatusBarCompat.setStatusBarColor((Activity) mContext, ContextCompat.getColor(mContext, R.color.transparent), true, true);
            // The flag lives in BaseApplication, so only the first show in the process triggers
            // this load; later shows keep the current page.
            if (BaseApplication.brandFragmentFirst){
                BaseApplication.brandFragmentFirst= false;
                load();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event){
        // Only these three exact strings cause a reload; any other string posted on the bus is
        // ignored.
        if (event.equals("login")||event.equals("paySucceed")||event.equals("myFragment")) {
            load();
        }
    }

    @Override
    protected void load() {
        // JavaScript and network images are turned on before loading because the bridge handlers
        // depend on page scripts.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBlockNetworkImage(false);
        if (Build.VERSION.SDK_INT >= 21) {
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        // The user's token is added as a query parameter, so each reload fetches the page for the
        // currently stored login.
        mWebView.loadUrl("https://h5.brand-shop.example/brand/index".concat("?token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
    }

    @Override
    protected void registerFun() {
        // Each call binds one handler name that the page calls through the bridge; a name the page
        // uses but that is not registered here gets no native action.
        registerRouter();
        registerBack();
        registerPayOrder();
        registerToHome();
        registerToShoppingCar();
        registerShare();
        registerToDetailInfo();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false hands back handling to the caller, both when the WebView is not visible
        // and when it has no history left.
        if (mWebView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    //路由变化时控制底部菜单显示
    private void registerRouter() {
        mWebView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                H5RouterModel model = H5RouterModel.parse(data);
                // The menu is shown only when the target path is exactly "/brand/index"; any other
                // path, such as "/brand/detail", hides it.
                if (model != null && model.getTo() != null) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setBottomMenuVisible(model.getTo().getPath().equals("/brand/index"));
                    }
                }
            }
        });
    }

    //返回
    private void registerBack() {
        mWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The result of onBackPressed is ignored here, so a call from the page at the
                // start of its history does nothing.
                onBackPressed();
            }
        });
    }

    //支付
    private void registerPayOrder() {
        mWebView.registerHandler("payOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page sends JSON that Gson maps to H5Order; only the pay serial number is
                // passed on, and the price extra is sent empty.
                H5Order h5Order = new Gson().fromJson(data, H5Order.class);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("order_price", "");
                intent.putExtra("pay_sn", h5Order.getPaySn());
                startActivity(intent);
            }
        });
    }

    //分享
    private void registerShare() {
        mWebView.registerHandler("toshare", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // The JSON must have title, description and url keys; if any is missing,
                    // getString throws, the error is printed and no dialog opens.
                    JSONObject share = new JSONObject(data);
                    new ShareDialog(getActivity(), -2, share.getString("title"), share.getString("description"),
                            share.getString("url"), "", null).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //跳转到购物车
    private void registerToShoppingCar() {
        mWebView.registerHandler("toshoppingcar", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The cart jump is left to whatever subscriber handles GoShoppingCar; the page
                // then reloads so it returns to its start.
                EventBus.getDefault().post(new GoShoppingCar());
                load();
            }
        });
    }

    //跳转到首页
    private void registerToHome() {
        mWebView.registerHandler("tohome", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The event is posted with its flag still false, so receivers treat it as not
                // coming from the H5 publish page.
                EventBus.getDefault().post(new HomePagerRefreshData());
                load();
            }
        });
    }

    // 跳转到动态详情页
    private void registerToDetailInfo() {
        mWebView.registerHandler("toDynamicInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                Intent intent = new Intent(getActivity(), BBSDetailActivity.class);
                // The raw bridge data string is passed as the post id without parsing.
                intent.putExtra("bbs_id",data+"");
                startActivity(intent);
            }
        });
    }

}
