/*
 * Hosts a publishing web page in a JS-bridge WebView and answers the named calls the page makes.
 * The page URL is built with the stored token when the activity is constructed, unless a non-empty
 * "url" extra replaces it. Handlers store a login token, return the token to same-host pages, crop
 * and upload a logo, pick a location through LocationSelectActivity, post a home refresh event, or
 * step back. Asynchronous answers go through saved bridge callbacks (mFunction, mLocationFunction)
 * that the upload presenter or onActivityResult invokes later. An error view replaces the WebView
 * on load failure and a reload button retries.
 */
package com.jalratra.fanr.module.publish;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;
import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.data.model.UploadImgResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.model.H5RouterModel;
import com.jalratra.fanr.my.widget.WeChatPresenter;
import com.jalratra.fanr.presenter.NewTopicPresenter;
import com.jalratra.fanr.presenter.SendJPushIDInterface;
import com.jalratra.fanr.presenter.SendJPushIDPresenter;
import com.jalratra.fanr.presenter.UploadImgInterface;
import com.jalratra.fanr.presenter.UploadImgPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class H5PublishActivity extends BaseActivity implements UploadImgInterface.IUploadImgView, SendJPushIDInterface.ISendJPushIDView {

    private BridgeWebView mWebView;
    private View mWebError;
    /**
     * This is the pending callback of the latest uploadLogo call; each call overwrites it.
     */
    private CallBackFunction mFunction;
    /**
     * Callback of the latest getLocation call, answered in onActivityResult.
     */
    private CallBackFunction mLocationFunction;
    /**
     * The token is read once, when the activity is constructed, not on each load.
     */
    private String mURL = "https://h5.publisher.example/bbs/longtext".concat("?topicid").concat("&token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken());
    /**
     * Set by onReceivedError and cleared in onPageFinished, so a failed load keeps the error view
     * visible through its own finish event.
     */
    private boolean mIsError;
    /**
     * True while the current upload is a logo, which changes the shape of the answer sent to the
     * page.
     */
    private boolean isLogo;
    private UploadImgPresenter mUploadImgPresenter;
    private SendJPushIDPresenter mSendJPushIDPresenter;
    /**
     * Holds the cropped local file path during upload, then the uploaded results in the same
     * slots.
     */
    private ArrayList<String> pics = new ArrayList<>();
    private NewTopicPresenter mNewTopicPresenter;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 4105 is the one getLocation starts LocationSelectActivity with. The picked
        // "locationInfo" string is passed straight back to the page.
        if (resultCode == Activity.RESULT_OK && requestCode == 4105) {
            String address = data.getStringExtra("locationInfo");
            mLocationFunction.onCallBack(address);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addContentView(R.layout.activity_bridge_web);
        // initData runs before initView, so loadUrl already sees any URL from the intent. The
        // presenters exist before any handler can use them.
        initInterface();
        configTitle();
        initData();
        initView();
    }

    private void initInterface() {
        mUploadImgPresenter = new UploadImgPresenter(this, this);
        mSendJPushIDPresenter = new SendJPushIDPresenter(this, this);
    }

    private void configTitle() {
        setTitleBarVisibility(false);
    }

    private void initData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("url"))) {
            mURL = getIntent().getStringExtra("url");
        }
    }

    private void initView() {
        mWebView = findViewById(R.id.bridge_web);
        mWebError = findViewById(R.id.web_error);
        findViewById(R.id.web_error_reload).setOnClickListener(this);

        configWeb();
        loadUrl();
        registerLogin();
        registerBack();
        registerUploadLogo();
        registerRouter();
        registerGetLocation();
        registerToHome();
        registerGetToken();
    }

    private void loadUrl() {
        // Brings the WebView back if the error view was showing, for example when the reload
        // button is tapped.
        if (mWebView != null && mWebError.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
            mWebError.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }
    }

    private void configWeb() {
        mWebView.setDefaultHandler(new DefaultHandler());
        mWebView.setWebChromeClient(new WebChromeClient());
        // The bridge only works through a BridgeWebViewClient, so the custom client extends it.
        mWebView.setWebViewClient(new MyBridgeWebViewClient(mWebView));

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowContentAccess(true);
        // Fixed at 100% so page text ignores the system font scale.
        webSettings.setTextZoom(100);
        // File URLs may not read other files or other origins where these settings exist.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        // Pages are always fetched from the network, never from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void registerLogin() {
        mWebView.registerHandler("login", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's payload becomes the stored token. The push ID is then sent if one is
                // stored, and the caller receives RESULT_OK before this screen closes.
                UserPreferences.getInstance(Utils.getContext()).putToken(data);
                sendJPushID();
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void registerGetToken() {
        mWebView.registerHandler("getToken", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // A null current URL becomes the text "null", which has no host. The token goes
                // back only when the current page's host equals mURL's host; otherwise the
                // callback is never answered.
                Uri page = Uri.parse(String.valueOf(mWebView.getUrl()));
                if (TextUtils.equals(page.getHost(), Uri.parse(mURL).getHost())) {
                    function.onCallBack(UserPreferences.getInstance(Utils.getContext()).getToken());
                }
            }
        });
    }

    private void registerRouter() {
        mWebView.registerHandler("router", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                H5RouterModel h5RouterModel = new Gson().fromJson(data, H5RouterModel.class);
            }
        });
    }

    private void registerBack() {
        mWebView.registerHandler("goBack", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                onBackPressed();
            }
        });
    }

    private void registerUploadLogo() {
        mWebView.registerHandler("uploadLogo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback and flag are saved before the picker opens, because the answer only
                // comes after the pick and the upload finish.
                mFunction = function;
                isLogo = true;
                yImagePickerCrop();
            }
        });
    }

    private void registerGetLocation() {
        mWebView.registerHandler("getLocation", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                // The callback is stored right after launch. The result is delivered later through
                // onActivityResult, so it is always set by then.
                startActivityForResult(new Intent(H5PublishActivity.this, LocationSelectActivity.class), 4105);
                mLocationFunction = function;
            }
        });
    }

    private void registerToHome() {
        mWebView.registerHandler("tohome", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                HomePagerRefreshData model = new HomePagerRefreshData();
                model.setFromH5Publish(true);
                // Posts a HomePagerRefreshData flagged as coming from this publish page on the
                // default EventBus, so subscribers can refresh, then closes.
                EventBus.getDefault().post(model);
                H5PublishActivity.this.finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // When the error view is showing, back leaves the screen. Otherwise it first walks back
        // through the page history.
        if(mWebView.getVisibility() != View.VISIBLE){
            super.onBackPressed();
        }else{
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                super.onBackPressed();
            }
        }
    }

    public class MyBridgeWebViewClient extends BridgeWebViewClient {

        MyBridgeWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);

            // The WebView loads http and https itself (false). tbopen links go to an external app
            // with a VIEW intent and are consumed (true), and a failed launch is caught. Any other
            // scheme is left to BridgeWebViewClient.
            if ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) {
                return false;
            } else if ("tbopen".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }

                return true;
            } else {
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Sequence after a failure: onReceivedError shows the error view and sets the flag,
            // then onPageFinished skips the restore and clears the flag, so the next successful
            // load can restore the page.
            if (mWebView != null && mWebError.getVisibility() == View.VISIBLE && !mIsError) {
                mWebView.setVisibility(View.VISIBLE);
                mWebError.setVisibility(View.GONE);
            }
            mIsError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebError.setVisibility(View.VISIBLE);
            }
            mIsError = true;
        }
    }

    private void yImagePickerCrop() {
        // Picks one image with GIFs excluded, then crops it at a 400:400 (square) ratio without
        // saving the crop to DCIM.
        ImagePicker.withMulti(new WeChatPresenter())
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .setMaxCount(1)
                .cropSaveInDCIM(false)
                .setCropRatio(400, 400)
                .cropStyle(1)
                .cropGapBackgroundColor(0)
                .crop(this, new OnImagePickCompleteListener() {
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // Exactly one entry, the cropped file path, is uploaded.
                        pics.clear();
                        pics.add(items.get(0).getCropUrl());
                        uploadImg();
                    }
                });
    }

    private void uploadImg() {
        mUploadImgPresenter.uploadImg(this, pics);
    }

    @Override
    public void uploadImgSuccessful(UploadImgResponse response) {
        // Overwrites the local paths by index with the returned entries, so the response must hold
        // no more entries than pics.
        for (int i = 0; i < response.getPics().size(); i++) {
            pics.set(i, response.getPics().get(i));
        }
        // A logo answer is the single first URL, and the flag is reset for the next call.
        // Otherwise the whole list goes back as a Gson JSON array of strings.
        if (isLogo) {
            mFunction.onCallBack(pics.get(0));
            isLogo = false;
        } else {
            mFunction.onCallBack(new Gson().toJson(pics));
        }
    }

    @Override
    public void uploadImgError(Throwable throwable) {
        // The page still receives an answer, an empty string, and the logo flag is reset.
        isLogo = false;
        mFunction.onCallBack("");
    }

    private void sendJPushID() {
        String jPushID = UserPreferences.getInstance(Utils.getContext()).getJPushID();
        // The push ID is sent only when a non-empty one is stored.
        if (!TextUtils.isEmpty(jPushID)) {
            mSendJPushIDPresenter.sendJPushID(this, jPushID);
        }
    }

    @Override
    public void sendJPushIDSuccessful(SendJPushIDResponse response) {

    }

    @Override
    public void sendJPushIDError(Throwable throwable) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The reload button on the error view retries the current mURL.
        if (v.getId() == R.id.web_error_reload) {
            loadUrl();
        }
    }
}
