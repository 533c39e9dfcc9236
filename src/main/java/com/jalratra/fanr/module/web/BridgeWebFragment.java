/*
 * Hosts a BridgeWebView and exposes native features to the loaded page through named JavaScript
 * bridge handlers. These cover network type, the stored token, image download, multi-image and
 * avatar picking with upload, and storing a login token. Subclasses supply the address through
 * load and add their own handlers in registerFun; initDataOrView configures the view, registers
 * every handler, then loads. The hosting activity must implement BackHandleInterface and is told
 * whenever this fragment starts or is shown. Image uploads keep the page's callback in mFunction
 * and the picked paths in pics until the upload presenter reports back, and a custom web client
 * swaps between the page and an error view.
 */
package com.jalratra.fanr.module.web;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.data.model.UploadImgResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseFragment;
import com.jalratra.core.module.common.IRouterManager;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.NetworkUtils;
import com.jalratra.core.utils.TimeUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.module.splash.service.ADDownLoadService;
import com.jalratra.fanr.my.widget.WeChatPresenter;
import com.jalratra.fanr.presenter.SendJPushIDInterface;
import com.jalratra.fanr.presenter.SendJPushIDPresenter;
import com.jalratra.fanr.presenter.UploadImgInterface;
import com.jalratra.fanr.presenter.UploadImgPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 桥梁类webFrag
 */
public abstract class BridgeWebFragment extends BaseFragment implements UploadImgInterface.IUploadImgView,
        SendJPushIDInterface.ISendJPushIDView {


    public UploadImgPresenter mUploadImgPresenter;
    /**
     * Set by the avatar handler so the upload result returns one address instead of a JSON list;
     * cleared once a result or error is delivered.
     */
    boolean isLogo;
    protected BridgeWebView mWebView;
    protected View mViewStatusHolder;
    /**
     * Callback of the latest upload request; a second request before the first result replaces it,
     * so only the newest page call gets a reply.
     */
    private CallBackFunction mFunction;
    /**
     * Set when a load error is reported and cleared at the end of every finished page, letting
     * onPageFinished tell a failed load from a clean retry.
     */
    private boolean mIsError;
    private View mWebError;
    /**
     * Holds the local paths of picked images, then is overwritten in place with the uploaded
     * addresses.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private BackHandleInterface backHandleInterface;
    private SendJPushIDPresenter mSendJPushIDPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails at creation when the host does not implement the interface, so onStart and
        // onHiddenChanged can use backHandleInterface without a null check.
        if (!(getActivity() instanceof BackHandleInterface)) {
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            this.backHandleInterface = (BackHandleInterface) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //告诉FragmentActivity，当前Fragment在栈顶
        backHandleInterface.onSelectedFragment(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            //告诉FragmentActivity，当前Fragment在栈顶
            backHandleInterface.onSelectedFragment(this);
        }
    }

    @Override
    protected void initInterface() {
        // The activity given here is later cast to IRouterManager for uploads and push-ID sends,
        // so the host must implement that interface too.
        mUploadImgPresenter = new UploadImgPresenter(getActivity(), this);
        mSendJPushIDPresenter = new SendJPushIDPresenter(getActivity(), this);
    }

    @Override
    protected View initBaseView() {
        return View.inflate(mContext, R.layout.fragment_bridge_web, null);
    }

    @Override
    protected void initDataOrView() {
        // configWebView must run first because it finds mWebView, which every register call uses;
        // load comes last so all handlers exist before the page runs.
        configWebView();
        registerFun();
        registerUploadPics();
        registerDownloadPic();
        registerIsWifi();
        registerGetToken();
        registerLogin();
        registerUploadLogo();
        load();
    }

    private void configWebView() {
        mWebError = mView.findViewById(R.id.web_error);
        mViewStatusHolder = mView.findViewById(R.id.bridge_web_status_holder);
        mView.findViewById(R.id.web_error_reload).setOnClickListener(this);
        mWebView = mView.findViewById(R.id.bridge_web);
        mWebView.setDefaultHandler(new DefaultHandler());
        // The custom client shows the error view when a load fails and restores the page after the
        // next clean finish.
        mWebView.setWebViewClient(new MyBridgeWebViewClient(mWebView));
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        webSettings.setTextZoom(100);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        // Skips the cache, so each load fetches the page from the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    protected abstract void load();

    protected abstract void registerFun();

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The retry button inside the error view reloads through the subclass's load.
        if (v.getId() == R.id.web_error_reload) {
            load();
        }
    }

    //注册判断网络是否wifi
    private void registerIsWifi() {
        mWebView.registerHandler("isWifi", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Replies "Y" on Wi-Fi, "N" on any other connection, and an empty string when
                // offline.
                String isWifi = "";
                if (NetworkUtils.isConnected()) {
                    isWifi = NetworkUtils.isWifiConnected() ? "Y" : "N";
                }
                function.onCallBack(isWifi);
            }
        });
    }

    //本地获取登录token
    private void registerGetToken() {
        mWebView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The token is given only when the current address shares a host with the first
                // entry of the back/forward history; otherwise the reply is an empty string.
                if (!isStartPageHost()) {
                    function.onCallBack("");
                    return;
                }
                function.onCallBack(UserPreferences.getInstance(Utils.getContext()).getToken());
            }
        });
    }

    // The start page is the first one in the page's history.
    private boolean isStartPageHost() {
        // With an empty history the current address is compared with itself, so any page that has
        // a host passes.
        String current = mWebView.getUrl();
        WebBackForwardList history = mWebView.copyBackForwardList();
        return sameHost(history.getSize() > 0 ? history.getItemAtIndex(0).getUrl() : current, current);
    }

    /** Whether the page is on the start page's host (never for an empty address). */
    static boolean sameHost(String start, String current) {
        // Two paths on the same host give true; different hosts, an address with no host, or an
        // empty string on either side give false.
        if (TextUtils.isEmpty(current) || TextUtils.isEmpty(start)) return false;
        String host = Uri.parse(start).getHost();
        return host != null && host.equals(Uri.parse(current).getHost());
    }

    //注册下载图片
    private void registerDownloadPic() {
        mWebView.registerHandler("downloadPic", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // Names the cache file after the current time formatted to whole seconds; the
                // page's data is passed unchanged as the download source, and no reply is sent.
                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                String fileName = sdf.format(TimeUtils.getTimeMillis());
                ADDownLoadService.startActionGetPic(mContext, data, FileUtils.getCachePicPath(fileName));
            }
        });
    }

    //注册上传多图
    private void registerUploadPics() {
        mWebView.registerHandler("uploadpics", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // No reply goes back until the upload succeeds or fails; up to nine images can be
                // picked.
                mFunction = function;
                goToYImagePicker(9);
            }
        });
    }

    //注册点击登录 发送极光ID
    private void registerLogin() {
        mWebView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's data is stored as-is as the token. The push ID is then sent, and a
                // "login" post tells subscribers such as StarFragment to reload.
                UserPreferences.getInstance(Utils.getContext()).putToken(data);
                sendJPushID();
                EventBus.getDefault().post("login");
            }
        });
    }

    //注册上传头像
    private void registerUploadLogo() {
        mWebView.registerHandler("uploadLogo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                mFunction = function;
                isLogo = true;
                yImagePickerCrop();
            }
        });
    }

    private void goToYImagePicker(int i) {
        // GIFs are filtered out; each completed pick replaces pics in the picker's order and
        // starts the upload, so the reply list keeps that order.
        ImagePicker.withMulti(new WeChatPresenter()).mimeTypes(MimeType.ofImage()).filterMimeTypes(MimeType.GIF).setMaxCount(i)
                .cropSaveInDCIM(false).cropStyle(1).cropGapBackgroundColor(0).crop(getActivity(), new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                pics.clear();
                for (int index = 0; index < items.size(); index++) {
                    pics.add(items.get(index).getPath());
                }
                uploadImg();
            }
        });
    }

    private void yImagePickerCrop() {
        // The same pick-and-upload flow limited to one image with a 400 by 400 crop ratio, used
        // for the avatar.
        ImagePicker.withMulti(new WeChatPresenter()).mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF).setMaxCount(1)
                .cropSaveInDCIM(false).setCropRatio(400, 400).cropStyle(1).cropGapBackgroundColor(0).crop(getActivity(), new OnImagePickCompleteListener() {
            @Override
            public void onImagePickComplete(ArrayList<ImageItem> items) {
                pics.clear();
                for (int index = 0; index < items.size(); index++) {
                    pics.add(items.get(index).getPath());
                }
                uploadImg();
            }
        });
    }

    private void uploadImg() {
        // Sends every path in pics in one request; the presenter reports back to
        // uploadImgSuccessful or uploadImgError on this fragment.
        mUploadImgPresenter.uploadImg((IRouterManager) getActivity(), pics);
    }

    @Override
    public void uploadImgError(Throwable error) {
        // Clears the avatar flag and answers the waiting page call with an empty string.
        isLogo = false;
        mFunction.onCallBack("");
    }

    @Override
    public void uploadImgSuccessful(UploadImgResponse response) {
        // Replaces local paths by position with the returned addresses; if fewer addresses come
        // back, the remaining entries keep their local paths. The reply is a JSON array of
        // strings, or only the first entry for an avatar.
        for (int i = 0; i < response.getPics().size(); i++) {
            pics.set(i, response.getPics().get(i));
        }
        if (isLogo) {
            mFunction.onCallBack(pics.get(0));
            isLogo = false;
        } else {
            mFunction.onCallBack(new Gson().toJson(pics));
        }
    }

    /**
     * Subclasses return true when they consumed the back press and false to leave it to the host.
     */
    public abstract boolean onBackPressed();

    public class MyBridgeWebViewClient extends BridgeWebViewClient {
        MyBridgeWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // 如果是https或者http的url，走正常的流程
            String scheme = uri.getScheme();
            // Returning false lets the web view load http and https addresses itself.
            if ("https".equals(scheme) || "http".equals(scheme)) {
                return false;
            } else if ("tbopen".equals(scheme)) {
                // A "tbopen" address is handed to whatever app can view it, in a new task. If none
                // can, the exception is swallowed, and in either case the web view does not load
                // it.
                try {
                    // 处理TB的scheme。
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                    // 防止没有安装淘宝的情况
                }
                return true;
            }
            // 走默认流程
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView webView, String s) {
            super.onPageFinished(webView, s);
            if (mWebView != null) {
                // Only a load with no error reported since the last finish hides the error view
                // again; mIsError is then reset for the next load.
                if (mWebError.getVisibility() == View.VISIBLE && !mIsError) {
                    mWebView.setVisibility(View.VISIBLE);
                    mWebError.setVisibility(View.GONE);
                }
            }
            mIsError = false;
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {
            super.onReceivedError(webView, i, s, s1);
            if (mWebView != null) {
                // Hides the page and shows the error view with its retry button until a later load
                // finishes cleanly.
                mWebView.setVisibility(View.GONE);
                mWebError.setVisibility(View.VISIBLE);
            }
            mIsError = true;
        }
    }
    
    private void sendJPushID(){
        // Skipped when no push ID is stored; results go to the two empty callbacks below, so both
        // success and failure are ignored.
        String jPushID = UserPreferences.getInstance(Utils.getContext()).getJPushID();
        if(!TextUtils.isEmpty(jPushID)){
            mSendJPushIDPresenter.sendJPushID((IRouterManager) getActivity(), jPushID);
        }
    }

    @Override
    public void sendJPushIDSuccessful(SendJPushIDResponse response) {

    }

    @Override
    public void sendJPushIDError(Throwable error) {

    }
}
