/*
 * Hosts a JsBridge web view that loads the page named by the "url" extra and registers named
 * native handlers that the page's JavaScript can call: login and logout, back navigation, image
 * picking and upload, order payment, sharing, location choice, Wi-Fi status, picture download and
 * token lookup. Handlers that answer later park the page's CallBackFunction in a field (mFunction
 * for uploads, mLocationFunction for location), and the presenter callbacks or onActivityResult
 * reply through it afterwards. Media picked for a new post comes back as a broadcast on a private
 * action, and pickReceiver hands it to jump, which opens the video cutter or the image filter
 * screen. Load errors swap the web view for an error view whose reload button loads the start URL
 * again.
 */
package com.jalratra.fanr.module.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.jalratra.core.data.model.SendJPushIDResponse;
import com.jalratra.core.data.model.UploadHeadIconResponse;
import com.jalratra.core.data.model.UploadImgResponse;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.utils.FileUtils;
import com.jalratra.core.utils.NetworkUtils;
import com.jalratra.core.utils.TimeUtils;
import com.jalratra.core.utils.ToastUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.core.utils.VideoUtils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.event.BBSDelEvent;
import com.jalratra.fanr.event.GoShoppingCar;
import com.jalratra.fanr.event.GoShoppingMallEvent;
import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.event.LogoutEevent;
import com.jalratra.fanr.model.H5Order;
import com.jalratra.fanr.model.H5RouterModel;
import com.jalratra.fanr.model.H5Topic;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.publish.H5PublishActivity;
import com.jalratra.fanr.module.publish.LocationSelectActivity;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.module.shopping.PayActivity;
import com.jalratra.fanr.module.splash.service.ADDownLoadService;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.activity.VideoCutActivity;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.my.widget.RedBookPresenter;
import com.jalratra.fanr.my.widget.WeChatPresenter;
import com.jalratra.fanr.presenter.SendJPushIDInterface;
import com.jalratra.fanr.presenter.SendJPushIDPresenter;
import com.jalratra.fanr.presenter.UploadHeadIconInterface;
import com.jalratra.fanr.presenter.UploadHeadIconPresenter;
import com.jalratra.fanr.presenter.UploadImgInterface;
import com.jalratra.fanr.presenter.UploadImgPresenter;
import com.jalratra.fanr.widget.ShareDialog;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageCropMode;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements the three presenter view interfaces so that the upload, head-icon and push-ID
 * presenters created in initInterface report their results back to this activity.
 */
public class BridgeWebActivity extends BaseActivity implements UploadImgInterface.IUploadImgView, UploadHeadIconInterface.IUploadHeadIconView, SendJPushIDInterface.ISendJPushIDView {
    private BridgeWebView mWebView;
    /**
     * Start page of this activity, read from the intent; loadUrl skips loading when it is empty,
     * and isStartPageHost compares its host with the current page's host.
     */
    private String mURL = "";
    /**
     * Callback of the latest uploadLogo or uploadpics call; a newer request overwrites it, so only
     * the most recent page request gets the upload result.
     */
    private CallBackFunction mFunction;
    /**
     * Set by uploadLogo and cleared by uploadpics or after a head-icon reply; it decides whether a
     * successful upload is answered in the head-icon form.
     */
    private boolean isLogo;
    private UploadImgPresenter mUploadImgPresenter;
    /**
     * Paths of the cropped images picked last; after upload, uploadImgSuccessful overwrites the
     * entries by index with the server's URLs.
     */
    private ArrayList<String> pics = new ArrayList<>();
    /**
     * Callback of the last getLocation call, answered in onActivityResult once the location screen
     * returns.
     */
    private  CallBackFunction mLocationFunction;
    private UploadHeadIconPresenter mUploadHeadIconPresenter;
    private SendJPushIDPresenter mSendJPushIDPresenter;
    private BottomSheetDialog mOperationMenu;
    /**
     * Topic parsed from the last toPulishBbs call; goToPickSource, goToPublishRichText and
     * publishVideo read it, so the operation menu only makes sense after that handler has run.
     */
    private H5Topic mTopic;
    private View mWebError;
    /**
     * Set in onReceivedError so that the onPageFinished call that follows a failed load keeps the
     * error view up; it is reset after every finished page.
     */
    private boolean mIsError;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 0x1009 is the request code used by the getLocation handler; the "locationInfo" string
        // from the location screen goes to the page unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == 0x1009) {
            String result = data.getStringExtra("locationInfo");
            mLocationFunction.onCallBack(result);
        }
    }

    /**
     * Routes a picker result: a selection of exactly one video goes to the video cutter, and
     * anything else is treated as images and goes to the filter screen with their crop URLs. For
     * example, three cropped images give "imgs" with three crop URLs and "first" set to the first
     * ImageItem.
     */
    private void jump(ArrayList<ImageItem> paths, Intent result) {

        ArrayList<String> path = new ArrayList<>();
        if (paths.size() == 1 && paths.get(0).isVideo()) {
            String videoURL = paths.get(0).getPath();
            Intent intent = new Intent(this, VideoCutActivity.class);
            intent.putExtra("path", videoURL);
            intent.putExtra("topic_id", result.getStringExtra("topic_id"));
            intent.putExtra("topic_title", result.getStringExtra("topic_title"));
            // The "mode" extra of the intent that opened this activity is passed on to the cutter.
            if (getIntent() != null) {
                intent.putExtra("mode", getIntent().getStringExtra("mode"));
            }

            // A video cropped with CropViewScale_FIT is sent as viewModel 0; any other crop mode
            // is sent as 1.
            intent.putExtra("viewModel", (paths.get(0).getCropMode() == ImageCropMode.CropViewScale_FIT ? 0 : 1));
            startActivity(intent);

            return;
        }
        for (ImageItem url : paths) {
            path.add(url.getCropUrl());
        }
        Intent intent = new Intent(this, MyFilterActivity.class);
        intent.putStringArrayListExtra("imgs", path);
        // "first" carries the whole first item as a Serializable, so paths must hold at least one
        // item when this line runs.
        intent.putExtra("first", (Serializable) paths.get(0));
        intent.putExtra("topic_id", result.getStringExtra("topic_id"));
        intent.putExtra("topic_title", result.getStringExtra("topic_title"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Receives the broadcast that the picker sends on the action passed by pickBegin and
     * goToPickSource; the same intent also supplies the topic_id and topic_title extras that jump
     * forwards.
     */
    private BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            ArrayList<ImageItem> paths = (ArrayList<ImageItem>) intent.getSerializableExtra("pickerResult");
            jump(paths, intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.fanr.pick.action_3");
        // Registered as not exported so only broadcasts from this app reach it; the matching
        // unregister is in onDestroy.
        registerReceiver(pickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        addContentView(R.layout.activity_bridge_web);
        // initData must run before initView, because initView calls loadUrl, which reads mURL; the
        // presenters are created first so the upload handlers find them ready.
        initInterface();
        configTitle();
        initData();
        initView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRegistered guard prevents an unregister call for a subscriber that was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        if (mWebView != null) {
            mWebView.destroy();
        }
        unregisterReceiver(pickReceiver);
    }

    /**
     * Closes this page when a home refresh event reports that it came from an H5 publish.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HomePagerRefreshData e) {
        if (e.isFromH5Publish())
            finish();
    }

    /**
     * Reloads the start page after a post is deleted, so the page shows the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BBSDelEvent e) {
        loadUrl();
    }

    private void initInterface() {
        mUploadImgPresenter = new UploadImgPresenter(this, this);
        mUploadHeadIconPresenter = new UploadHeadIconPresenter(this, this);
        mSendJPushIDPresenter = new SendJPushIDPresenter(this, this);
    }

    private void configTitle() {
        setTitleBarVisibility(false);
    }

    private void initData() {
        // The extra may be missing; loadUrl's TextUtils.isEmpty check also covers null.
        mURL = getIntent().getStringExtra("url");
    }

    /**
     * The views are looked up first because configWeb and every register method use mWebView; each
     * register method adds one named handler, and the reload button is routed through onClick.
     */
    private void initView() {
        this.mWebView = findViewById(R.id.bridge_web);
        mWebError = findViewById(R.id.web_error);
        findViewById(R.id.web_error_reload).setOnClickListener(this);
        configWeb();
        loadUrl();
        registerLogin();
        registerBack();
        registerUploadLogo();
        registerUploadPics();
        registerLogout();
        registerToDetailInfo();
        registerRouter();
        registerPayOrder();
        registerToShoppingCar();
        registerToPublishBBS();
        registerGetLocation();
        registerIsWifi();
        registerDownloadPic();
        registerGetToken();
    }

    private void loadUrl() {

        // Clears a previous error state before loading, so a retry shows the web view again
        // instead of leaving the error view on top.
        if (mWebView != null && mWebError.getVisibility() == View.VISIBLE) {
            mWebView.setVisibility(View.VISIBLE);
            mWebError.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mURL)) {
            mWebView.loadUrl(mURL);
        }
    }

    private void configWeb() {
        // The DefaultHandler receives page messages that are sent without a handler name.
        this.mWebView.setDefaultHandler(new DefaultHandler());
        this.mWebView.setWebChromeClient(new WebChromeClient());
        // The subclass keeps the bridge client's message handling and adds scheme routing and
        // swapping to the error view.
        this.mWebView.setWebViewClient(new MyBridgeWebViewClient(this.mWebView));
        this.mWebView.getSettings().setJavaScriptEnabled(true);
        this.mWebView.getSettings().setBlockNetworkImage(false);

        //安卓5.0支持
        if (android.os.Build.VERSION.SDK_INT >= 21) {//这里需要获得SDK版本
            // Compatibility mode lets a secure page still load some insecure subresources, such as
            // images.
            this.mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setAllowFileAccess(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setTextZoom(100);

        // File access stays on for the web view, but scripts from file URLs get no access to other
        // file or web origins.
        if (Build.VERSION.SDK_INT > 16) {
            webSetting.setAllowFileAccessFromFileURLs(false);
            webSetting.setAllowUniversalAccessFromFileURLs(false);
        }

        //启用数据库
        webSetting.setDatabaseEnabled(true);

        //开启DomStorage缓存
        webSetting.setDomStorageEnabled(true);

        //开启application Cache功能
        webSetting.setAppCacheEnabled(true);

        webSetting.setJavaScriptEnabled(true);
    }

    private void registerLogin() {
        // The page sends the token as a raw string; it is stored, the push ID is reported, a
        // "login" string event is posted, and the caller receives RESULT_OK before this page
        // closes.
        this.mWebView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                UserPreferences.getInstance(Utils.getContext()).putToken(s);
                sendJPushID();
                EventBus.getDefault().post("login");
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    private void registerRouter() {
        this.mWebView.registerHandler("router", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                Gson gson = new Gson();
                H5RouterModel h5RouterModel = gson.fromJson(s, H5RouterModel.class);

            }
        });
    }

    private void registerBack() {
        this.mWebView.registerHandler("goBack", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // Going through onBackPressed lets the page's own history be used before the
                // activity closes.
                onBackPressed();
            }
        });
    }

    private void registerUploadLogo() {
        this.mWebView.registerHandler("uploadLogo", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // The callback is kept for uploadHeadIconSuccessful and uploadHeadIconError;
                // isLogo marks this as a head-icon upload.
                mFunction = cbf;
                isLogo = true;
                yImagePickerCrop();
            }
        });
    }

    private void registerUploadPics() {
        this.mWebView.registerHandler("uploadpics", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                mFunction = cbf;
                isLogo = false;
                // Lets the user pick and crop up to 9 images; they are then uploaded through
                // UploadImgPresenter and the list of URLs is returned through mFunction.
                goToYImagePicker(9);
            }
        });
    }

    private void registerLogout() {
        this.mWebView.registerHandler("loginout", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // Logout replaces the account with an empty PersonModel and clears the token, push
                // ID and user ID before posting the refresh and logout events and opening
                // MainActivity; this activity itself stays open.
                BaseApplication.getInstance().setAccount(new PersonModel());
                UserPreferences.getInstance(Utils.getContext()).putToken("");
                UserPreferences.getInstance(Utils.getContext()).putJPushID("");
                UserPreferences.getInstance(Utils.getContext()).putUserID("");
                HomePagerRefreshData data = new HomePagerRefreshData();
                EventBus.getDefault().post(data);
                LogoutEevent event = new LogoutEevent();
                EventBus.getDefault().post(event);
                Intent intent = new Intent(BridgeWebActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });
    }

    private void registerToDetailInfo() {
        this.mWebView.registerHandler("toDynamicInfo", new BridgeHandler() {
            @Override
            public void handler(String d, CallBackFunction cbf) {
                // The action codes are compared as strings; any exception from a missing key is
                // caught and printed. For example, {"action":"10003","id":"5"} without pageIndex
                // makes getInt throw, so no detail screen opens.
                try {
                    JSONObject data = new JSONObject(d);
                    if ("10003".equals(data.optString("action"))) {
                        // optString returns an empty string for a missing id, so a payload without
                        // an id shows the toast and stops here.
                        if (TextUtils.isEmpty(data.optString("id"))) {
                            ToastUtils.showShortToast("内容id为空");
                            return;
                        }
                        Intent intent = new Intent(BridgeWebActivity.this, BBSDetailActivity.class);
                        intent.putExtra("bbs_id", data.optString("id"));
                        intent.putExtra("pageIndex", data.getInt("pageIndex"));
                        intent.putExtra("tabIndex", data.getInt("tabIndex"));
                        intent.putExtra("userId", data.getString("userId"));
                        startActivity(intent);
                    } else if ("10004".equals(data.optString("action"))) {
                        // Action 10004 opens the combined image and video picker without a topic.
                        pickBegin();
                    } else if ("10006".equals(data.optString("action"))) {
                        // getString throws if title, description or url is missing, so a share
                        // request without all three keys opens no dialog.
                        String title = data.getString("title");
                        String message = data.getString("description");
                        String url = data.getString("url");

                        showShareDialog(title, message, url);

                    } else if ("10007".equals(data.optString("action"))) {
                        Intent intent = new Intent(BridgeWebActivity.this, LoginActivity.class);
                        startActivity(intent);
                    } else if ("10008".equals(data.optString("action"))) {
                        // Action 10008 posts an event asking for the shopping mall and then closes
                        // this page.
                        EventBus.getDefault().post(new GoShoppingMallEvent());
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void showShareDialog(String title, String message, String url) {
        String imgUrl = "";
        // The listener methods are empty, so this activity does not react to any of the dialog's
        // callbacks; the image URL passed is an empty string.
        ShareDialog dialog = new ShareDialog(this, -2, title, message,
                url, imgUrl, new ShareDialog.ShareDialogClickListener() {
            @Override
            public void reportListener() {

            }

            @Override
            public void followListener() {

            }

            @Override
            public void unfollowListener() {

            }

            @Override
            public void generatePosterListener() {

            }

            @Override
            public void clickAnyShareWay() {

            }
        });
        dialog.show();
    }

    private void pickBegin() {
        // Up to 8 items of any type except GIF, with no camera entry and 4 columns; a video is
        // picked on its own and must last between 3000 ms (1000*3) and 300000 ms (1000*60*5). The
        // result comes back as a broadcast that pickReceiver handles.
        ImagePicker.withCrop(new RedBookPresenter())
                .setMaxCount(8)
                .showCamera(false)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofAll())
                .filterMimeTypes(MimeType.GIF)
                .setVideoSinglePick(true)
                .setMaxVideoDuration(1000*60*5)
                .setMinVideoDuration(1000*3)
                .pick(BridgeWebActivity.this, "com.fanr.pick.action_3");
    }

    private void registerPayOrder() {
        this.mWebView.registerHandler("payOrder", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                Gson gson = new Gson();
                H5Order h5Order = gson.fromJson(s, H5Order.class);
                Intent intent = new Intent(BridgeWebActivity.this, PayActivity.class);
                // Appending "" turns the order id into a string extra; price and pay serial number
                // are passed as parsed.
                intent.putExtra("order_id", h5Order.getOrderId() + "");
                intent.putExtra("order_price", h5Order.getPrice());
                intent.putExtra("pay_sn", h5Order.getPaySn());
                startActivity(intent);
            }
        });
    }

    private void registerToShoppingCar() {
        this.mWebView.registerHandler("toshoppingcar", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // Only posts the event; this activity stays open.
                EventBus.getDefault().post(new GoShoppingCar());
            }
        });
    }

    private void registerToPublishBBS() {
        this.mWebView.registerHandler("toPulishBbs", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                Gson gson = new Gson();
                // The topic is stored before the login check so that the menu choices made later
                // can read it; without a token the login screen opens instead of the menu.
                mTopic = gson.fromJson(s, H5Topic.class);

                String token = UserPreferences.getInstance(Utils.getContext()).getToken();
                if (TextUtils.isEmpty(token)) {
                    Intent intent = new Intent(BridgeWebActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    showOperationMenu();
                }
            }
        });
    }

    private void registerIsWifi() {
        this.mWebView.registerHandler("isWifi", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // Answers "Y" on Wi-Fi, "N" on any other connection and an empty string when there
                // is no connection.
                String istrue = "";
                if (NetworkUtils.isConnected()) {
                    if (NetworkUtils.isWifiConnected()) {
                        istrue = "Y";
                    } else {
                        istrue = "N";
                    }
                }
                cbf.onCallBack(istrue);
            }
        });
    }

    private void registerGetToken() {
        this.mWebView.registerHandler("getToken", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction cbf) {
                // The stored token is returned only when BridgeWebFragment.sameHost accepts the
                // start URL and the page now shown; otherwise the page receives an empty string.
                if (!isStartPageHost()) {
                    cbf.onCallBack("");
                    return;
                }
                cbf.onCallBack(UserPreferences.getInstance(Utils.getContext()).getToken());
            }
        });
    }

    private boolean isStartPageHost() {
        return BridgeWebFragment.sameHost(mURL, mWebView.getUrl());
    }

    private void registerGetLocation() {
        this.mWebView.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // Opens the location screen with request code 0x1009 and keeps the callback for
                // onActivityResult.
                startActivityForResult(new Intent(BridgeWebActivity.this, LocationSelectActivity.class), 0x1009);
                mLocationFunction = cbf;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While the error view replaces the web view, back leaves the activity instead of stepping
        // through the page history.
        if (this.mWebView.getVisibility() == View.VISIBLE) {
            if (this.mWebView.canGoBack()) {
                this.mWebView.goBack();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    private void goToYImagePicker(int maxCount) {
        // Multi-select of up to maxCount images without GIF; the cropped results are gathered in
        // pics and sent to the image upload.
        ImagePicker.withMulti(new WeChatPresenter())   //指定presenter
                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                .filterMimeTypes(MimeType.GIF)//过滤某种文件格式
                .setMaxCount(maxCount)                  //最大选择图片数量
                .cropSaveInDCIM(false)    //是否保存裁剪图片到DCIM
                .cropStyle(1)
                .cropGapBackgroundColor(0)
                .crop(this, new OnImagePickCompleteListener() {  //设置回调
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        // Clearing first means only this selection is uploaded, and the order of
                        // pics matches the order uploadImgSuccessful uses to overwrite entries.
                        pics.clear();
                        for (int i = 0; i < items.size(); i++) {
                            pics.add(items.get(i).getCropUrl());
                        }
                        uploadImg();
                    }
                });
    }

    private void yImagePickerCrop() {
        // Same picker as goToYImagePicker, but limited to one image with a 400 by 400 crop, which
        // then goes to the head-icon upload.
        ImagePicker.withMulti(new WeChatPresenter())   //指定presenter
                .mimeTypes(MimeType.ofImage())//设置要加载的文件类型，可指定单一类型
                .filterMimeTypes(MimeType.GIF)//过滤某种文件格式
                .setMaxCount(1)                  //最大选择图片数量
                .cropSaveInDCIM(false)    //是否保存裁剪图片到DCIM
                .setCropRatio(400, 400)
                .cropStyle(1)
                .cropGapBackgroundColor(0)
                .crop(this, new OnImagePickCompleteListener() {  //设置回调
                    @Override
                    public void onImagePickComplete(ArrayList<ImageItem> items) {
                        pics.clear();
                        for (int i = 0; i < items.size(); i++) {
                            pics.add(items.get(i).getCropUrl());
                        }
                        uploadHeadImg();
                    }
                });
    }

    private void uploadImg() {
        mUploadImgPresenter.uploadImg(this, pics);
    }

    private void uploadHeadImg() {
        mUploadHeadIconPresenter.uploadHeadIcon(this, pics);
    }

    @Override
    public void uploadImgError(Throwable e) {
        // On failure the page receives "[]", an empty JSON list, after the error toast.
        ToastUtils.showLongToast(e.getMessage());
        mFunction.onCallBack("[]");
    }

    @Override
    public void uploadHeadIconSuccessful(UploadHeadIconResponse result) {
        if (result != null) {
            if (isLogo) {
                // Builds the reply by string concatenation; for URL u and path p the page gets
                // {"image_url":"u","image_path":"p"}. It is sent only while isLogo is set, and the
                // flag is then cleared.
                String json = "{\"image_url\":\"" + result.getImageUrl() + "\",\"image_path\":\"" + result.getImagePath() + "\"}";
                mFunction.onCallBack(json);
                isLogo = false;
            }
        }
    }

    @Override
    public void uploadHeadIconError(Throwable e) {
        ToastUtils.showLongToast(e.getMessage());
        // On a head-icon failure the page receives an empty string after the error toast.
        mFunction.onCallBack("");
    }

    @Override
    public void uploadImgSuccessful(UploadImgResponse result) {
        // Overwrites each local path with the server URL at the same index, so the response must
        // not list more URLs than pics holds. Two picks with URLs u1 and u2 lead to the JSON array
        // ["u1","u2"] sent below.
        for (int i = 0; i < result.getPics().size(); i++) {
            pics.set(i, result.getPics().get(i));
        }
        if (isLogo) {
            mFunction.onCallBack(pics.get(0));
            isLogo = false;
        }
        Gson gson = new Gson();
        mFunction.onCallBack(gson.toJson(pics));
    }

    private void showOperationMenu() {
        // The menu is built once and reused; the rich-text entry is hidden here, and the sheet's
        // container is made transparent so only the inflated layout's own background shows.
        if (mOperationMenu == null) {
            mOperationMenu = new BottomSheetDialog(this);
            mOperationMenu.setCanceledOnTouchOutside(true);
            @SuppressLint("InflateParams") View menuView = View.inflate(this, R.layout.layout_main_operation_menu, null);
            menuView.findViewById(R.id.menu_upload_pic).setOnClickListener(this);
            menuView.findViewById(R.id.menu_upload_video).setOnClickListener(this);
            menuView.findViewById(R.id.menu_cancel).setOnClickListener(this);
            menuView.findViewById(R.id.menu_upload_rich_text).setVisibility(View.GONE);
            mOperationMenu.setContentView(menuView);
            mOperationMenu.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);
        }
        mOperationMenu.show();
    }

    @Override
    public void onClick(View view) {
        // super.onClick runs first so BaseActivity still handles its own views; the menu entries
        // and the error view's reload button share this listener.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.menu_upload_pic:
                // The picker starts first and the menu is dismissed afterwards; mOperationMenu
                // exists here because these ids belong to the menu built in showOperationMenu.
                goToPickSource(true);
                mOperationMenu.dismiss();
                break;
            case R.id.menu_upload_video:
                goToPickSource(false);
                mOperationMenu.dismiss();
                break;
            case R.id.menu_cancel:
                mOperationMenu.dismiss();
                break;
            case R.id.menu_upload_rich_text:
                goToPublishRichText();
                mOperationMenu.dismiss();
                break;
            case R.id.web_error_reload:
                loadUrl();
                break;
            default:
                break;
        }
    }

    private void goToPickSource(boolean isPic) {
        // Same settings as pickBegin, but limited to images or to videos, and mTopic's id and
        // title are passed to the picker with the action; mTopic must be set before this runs.
        ImagePicker.withCrop(new RedBookPresenter())
                .setMaxCount(8)
                .showCamera(false)
                .setColumnCount(4)
                .mimeTypes(isPic ? MimeType.ofImage() : MimeType.ofVideo())
                .filterMimeTypes(MimeType.GIF)
                .setVideoSinglePick(true)
                .setMaxVideoDuration(1000*60*5)
                .setMinVideoDuration(1000*3)
                .pick(BridgeWebActivity.this, "com.fanr.pick.action_3", mTopic.getId(), mTopic.getTitle());
    }

    private void goToPublishRichText() {
        Intent intent = new Intent(BridgeWebActivity.this, H5PublishActivity.class);
        // The long-text page address is built from mTopic's id and title and the stored token as
        // query parameters, then opened in H5PublishActivity.
        String url = "https://h5.app.example/bbs/longtext"
                .concat("?topicid=").concat(mTopic.getId())
                .concat("&topic=").concat(mTopic.getTitle())
                .concat("&token=").concat(UserPreferences.getInstance(Utils.getContext()).getToken());
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private void registerDownloadPic() {
        this.mWebView.registerHandler("downloadPic", new BridgeHandler() {
            @Override
            public void handler(String s, CallBackFunction cbf) {
                // The page sends the picture address as s; the file name is the current time in
                // yyyyMMddHHmmss form, and the download itself runs in ADDownLoadService.
                String fileName = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(TimeUtils.getTimeMillis());
                ADDownLoadService.startActionGetPic(BridgeWebActivity.this, s, FileUtils.getCachePicPath(fileName));
            }
        });
    }

    public class MyBridgeWebViewClient extends BridgeWebViewClient {

        MyBridgeWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // http and https return false so the web view loads them itself; tbopen links go to
            // the system as ACTION_VIEW, a failed launch is swallowed, and true stops the web view
            // from loading them. Any other scheme goes to BridgeWebViewClient, which handles the
            // bridge's own message URLs.
            if ("https".equals(uri.getScheme()) || "http".equals(uri.getScheme())) {
                return false;
            } else if ("tbopen".equals(uri.getScheme())) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Calling super first keeps the bridge library's own page-finished work.
            super.onPageFinished(view, url);

            // A failed load calls onReceivedError and then onPageFinished, so mIsError keeps the
            // error view up for that finish; a later successful finish hides it again.
            if (mWebView != null && mWebError.getVisibility() == View.VISIBLE && !mIsError) {
                mWebView.setVisibility(View.VISIBLE);
                mWebError.setVisibility(View.GONE);
            }
            mIsError = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);

            // Hides the web view behind the error view and marks the error, so the onPageFinished
            // that follows does not undo the swap.
            if (mWebView != null) {
                mWebView.setVisibility(View.GONE);
                mWebError.setVisibility(View.VISIBLE);
            }
            mIsError = true;
        }
    }

    /**
     * Compresses the video with factor 0.1F when VideoUtils.isNeedCompress says so, showing a
     * progress dialog and publishing the compressed file once done; otherwise it publishes the
     * original path right away.
     */
    private void dealVideo(Context mContext, String path) {
        VideoUtils videoUtils = VideoUtils.getInstance(mContext);
        videoUtils.setEditorProgress(new VideoUtils.EditorProgress() {
            @Override
            public void start() {
                videoUtils.showProgressDialog(mContext);
            }

            @Override
            public void finish(String url) {
                videoUtils.cancelProgressDialog();
                publishVideo(url);
            }
        });
        if (VideoUtils.isNeedCompress(path)) {
            videoUtils.demoVideoCompress(path, 0.1F);
        } else {
            publishVideo(path);
        }
    }

    private void publishVideo(String path) {
        // Opens the publish screen with the single video path and mTopic's title and id, so mTopic
        // must be set.
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra("selectedPaths", path);
        intent.putExtra("topic_title", mTopic.getTitle());
        intent.putExtra("topic_id", mTopic.getId());
        startActivity(intent);
    }

    private void sendJPushID() {
        String JPushID = UserPreferences.getInstance(Utils.getContext()).getJPushID();
        // Reports the stored push ID only when one exists, so a login before push registration
        // sends nothing.
        if (!TextUtils.isEmpty(JPushID)) {
            mSendJPushIDPresenter.sendJPushID(this, JPushID);
        }
    }

    @Override
    public void sendJPushIDError(Throwable e) {

    }

    @Override
    public void sendJPushIDSuccessful(SendJPushIDResponse result) {

    }
}
