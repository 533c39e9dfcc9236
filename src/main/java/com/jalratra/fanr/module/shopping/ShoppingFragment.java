/*
 * Shows the shopping cart page in the bridge WebView and links it to native screens. It reloads
 * the page with the stored user token when EventBus delivers GoShoppingCar or the strings "login",
 * "paySucceed" or "myFragment", and asks the page to refresh its cart each time the fragment is
 * shown again. Through the bridge the page can report route changes, which toggle MainActivity's
 * bottom menu, or ask to go back. The page can also submit an order, which opens PayActivity with
 * the order's id, price and pay number.
 */
package com.jalratra.fanr.module.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.event.GoShoppingCar;
import com.jalratra.fanr.model.H5Order;
import com.jalratra.fanr.model.H5RouterModel;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ShoppingFragment extends BridgeWebFragment {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so events reach the fragment for its
        // whole life, even while it is hidden.
        EventBus.getDefault().register(this);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GoShoppingCar goShoppingCar) {
        load();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String action) {
        // Any other String posted on the default bus is ignored here.
        if (action.equals("login")||action.equals("paySucceed")||action.equals("myFragment")) {
            load();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Asks the page to refresh only when the fragment becomes visible. refreshShoppingCar does
        // nothing if the WebView does not exist yet.
        if (!hidden) {
            refreshShoppingCar();
        }
    }

    @Override
    protected void load() {
        String url = "https://h5.shop.example/shoppingcar";
        // Adds the token from UserPreferences as the only query parameter, giving a URL of the
        // form .../shoppingcar?token=<token>.
        url=url.concat("?token=")
                .concat(UserPreferences.getInstance(Utils.getContext()).getToken());
        mWebView.loadUrl(url);


    }

    @Override
    protected void registerFun() {
        registerRouter();
        registerBack();
        registerPayOrder();
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when the back press was used to step back in the web history.
        // Returning false lets the host handle it, which also happens whenever the WebView is not
        // visible.
        if (mWebView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void registerRouter() {
        mWebView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                H5RouterModel h5RouterModel = H5RouterModel.parse(data);
                // The bottom menu is shown only when the page navigates to exactly "/shoppingcar"
                // and is hidden for any other path. An empty message or one without "to" changes
                // nothing, and a null path would throw.
                if (h5RouterModel != null && h5RouterModel.getTo() != null) {
                    if (getActivity() != null && getActivity() instanceof MainActivity) {
                        ((MainActivity) getActivity()).setBottomMenuVisible(h5RouterModel.getTo().getPath().equals("/shoppingcar"));
                    }
                }
            }
        });
    }

    private void registerBack() {
        mWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's goBack request reuses the same logic, and its result is not sent back
                // to the page.
                onBackPressed();
            }
        });
    }

    private void refreshShoppingCar() {
        if (mWebView != null) {
            // Sends no data and ignores the page's reply.
            mWebView.callHandler("refreshShoppingcar", null, new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                }
            });
        }
    }

    private void registerPayOrder() {
        mWebView.registerHandler("payOrder", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callBackFunction) {
                // Gson maps the order JSON from the page onto H5Order. Its three values become the
                // extras that PayActivity.initData reads.
                H5Order h5Order = new Gson().fromJson(data, H5Order.class);
                Intent intent = new Intent(getActivity(), PayActivity.class);
                intent.putExtra("order_id", h5Order.getOrderId());
                intent.putExtra("order_price", h5Order.getPrice());
                intent.putExtra("pay_sn", h5Order.getPaySn());
                startActivity(intent);
            }
        });
    }

}
