/*
 * Shows a web page in the parent's bridge web view, loading a fixed address with the stored login
 * token appended as a query parameter. The page reloads when a "login" or "myFragment" string is
 * posted on the default EventBus. It also reloads the first time the fragment is shown while
 * BaseApplication.starFragmentFirst is true, and it clears that flag. Three extra JavaScript
 * handlers let the page step back in history, open another address in BridgeWebActivity, and show
 * or hide MainActivity's bottom menu based on the route path.
 */
package com.jalratra.fanr.module.star_pic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.widget.statusbar.StatusBarCompat;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.model.H5RouterModel;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.module.web.BridgeWebFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarFragment extends BridgeWebFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so onEvent receives posts only while the
        // fragment exists; the base class posts "login" itself from its login handler.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initDataOrView() {
        super.initDataOrView();
        // Runs after the base setup has found mViewStatusHolder, and sizes that spacer to the
        // status bar height held by MainActivity so the page sits below the transparent status
        // bar.
        ConstraintLayout.LayoutParams mWebParams = (ConstraintLayout.LayoutParams) mViewStatusHolder.getLayoutParams();
        mWebParams.height = MainActivity.statusBarHeight;
        mViewStatusHolder.setLayoutParams(mWebParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // This runs on every show, while the reload below runs only while the shared flag is
            // true; clearing the flag before load keeps later shows from reloading.
            StatusBarCompat.setStatusBarColor(((Activity) mContext), ContextCompat.getColor(mContext, R.color.transparent), true, true);
            if (BaseApplication.starFragmentFirst) {
                BaseApplication.starFragmentFirst = false;
                load();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Delivered on the main thread because load touches the web view; any other posted string
        // is ignored.
        if (event.equals("login") || event.equals("myFragment")) {
            load();
        }
    }

    @Override
    protected void load() {
        // The token is read again on each call, so a reload after login picks up the newly stored
        // value.
        mWebView.loadUrl("https://h5.webapp.example/chat/list".concat("?token=")
                .concat(UserPreferences.getInstance(Utils.getContext()).getToken()));
    }

    @Override
    protected void registerFun() {
        registerBack();
        registerToOtherRouter();
        registerRouter();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press to the host, when the page is hidden behind the
        // error view or has no history; otherwise it steps back one page and reports it handled.
        if (mWebView.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    private void registerBack() {
        mWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The boolean result is dropped, so a JavaScript goBack with no history does
                // nothing.
                onBackPressed();
            }
        });
    }

    private void registerToOtherRouter() {
        mWebView.registerHandler("goWeb", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The data is used whole as the address; empty data or a detached fragment ends
                // the call with no reply.
                if (!TextUtils.isEmpty(data) && getActivity() != null) {
                    Intent intent = new Intent(getActivity(), BridgeWebActivity.class);
                    intent.putExtra("url", data);
                    startActivity(intent);
                }
            }
        });
    }

    private void registerRouter() {
        mWebView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The menu is hidden when the route path contains "/chat/info" and shown for any
                // other path; unparsable data, no target, or a host other than MainActivity leaves
                // it unchanged.
                H5RouterModel h5RouterModel = H5RouterModel.parse(data);
                if (h5RouterModel != null && h5RouterModel.getTo() != null && getActivity() != null && getActivity() instanceof MainActivity) {
                    ((MainActivity) getActivity()).setBottomMenuVisible(!h5RouterModel.getTo().getPath().contains("/chat/info"));
                }
            }
        });
    }
}
