/*
 * Login screen that offers WeChat sign-in or opens LoginFragment, and returns RESULT_OK to its
 * caller once the user is logged in. WeChat sign-in is a chain: the SDK auth request, a
 * LoginCallback event on EventBus carrying the auth code, getToken trading the code for openid and
 * access_token, wxInfoAction fetching the profile, and loginAction asking the app server about the
 * account. The server reply either sends the user to BindFragment or supplies member data, which
 * is stored before the screen finishes with RESULT_OK. The two OkHttp steps run on plain threads
 * that share the call field and post their results back through runOnUiThread.
 */
package com.jalratra.fanr.my.activity;

import android.os.Bundle;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.R;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.my.fragment.BindFragment;
import com.jalratra.fanr.my.fragment.LoginFragment;
import com.jalratra.fanr.my.model.EventModel;
import com.jalratra.fanr.my.model.LoginCallback;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.util.FunctionUtil;
import com.jalratra.fanr.widget.QMUIEmptyView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import retrofit2.Callback;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private IWXAPI api;
    /**
     * Holds the OkHttp request in flight so onDestroy can cancel it. It is set on the main thread
     * and cleared from both worker and main threads.
     */
    Call call;
    OkHttpClient okHttpClient;
    private QMUIEmptyView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so LoginCallback and EventModel events reach this screen;
        // unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_login);
        this.setStatusBarFullTransparent();
        this.setFitSystemWindow(true);
        initData();
        initView();
        // 15-second connect, read and write timeouts for both WeChat requests. The client is built
        // inside onCreate, before any click can start a request.
        okHttpClient = new OkHttpClient().newBuilder().
                connectTimeout(15000, TimeUnit.MILLISECONDS).
                readTimeout(15000, TimeUnit.MILLISECONDS).
                writeTimeout(15000, TimeUnit.MILLISECONDS).
                build();
    }

    private void initData() {

    }

    private void initView() {

        emptyView = findViewById(R.id.load);
        // The loading view stays hidden until a request begins.
        emptyView.hide();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.button1).setOnClickListener(this);
        findViewById(R.id.button2).setOnClickListener(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginCallback event) {
        // An err of 0 carries the WeChat auth code in msg, and an err of 1 shows a failure toast;
        // other values are ignored.
        if (event.getErr() == 0) {
            getToken(event.getMsg());
        } else if (event.getErr() == 1) {
            FunctionUtil.showToast(this, "微信登录失败,请重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(EventModel event) {
        // An EventModel aimed at LoginFragment ends this screen with RESULT_OK, which lets the
        // caller's onActivityResult replay recorded calls or the pending route.
        if (event.toClass == LoginFragment.class) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button1) {
            // The WeChat API object is created and registered once, on the first click.
            if (api == null) {
                api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            // state is the click time in milliseconds, written as text.
            req.state = System.currentTimeMillis() + "";
            api.sendReq(req);
        } else if (view.getId() == R.id.button2) {
            // Opens LoginFragment in a JumpActivity. This screen stays open until an EventModel
            // for LoginFragment arrives.
            jump(LoginFragment.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels an unfinished WeChat request so its worker thread stops waiting on it.
        if (call != null) {
            call.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    private void getToken(String code) {
        emptyView.show(true);
        // The base URL can be overridden with the fanr.wechat.api system property. The auth code
        // is exchanged here for openid and access_token.
        String url = System.getProperty("fanr.wechat.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?" + String.format("appid=%s&secret=%s&code=%s&grant_type=authorization_code", "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code);
        final Request requestOkhttp = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(requestOkhttp);
        // call.execute() blocks, so it runs on a new thread, and every UI change goes through
        // runOnUiThread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    // Only HTTP 200 is parsed; a 200 body without openid still ends in a failure
                    // toast.
                    if (response.code() == 200) {
                        final String result = response.body().string();
                        final JSONObject object = new JSONObject(result);
                        call = null;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.hide();
                                if (object.has("openid")) {
                                    final String openId = object.optString("openid");
                                    final String accessToken = object.optString("access_token");
                                    wxInfoAction(openId, accessToken);
                                } else {
                                    FunctionUtil.showToast(LoginActivity.this, "微信登录失败");
                                }
                            }
                        });
                    } else {
                        // A non-200 response is closed here because its body is never read.
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.hide();
                                FunctionUtil.showToast(LoginActivity.this, "微信登录失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            call = null;
                            emptyView.hide();
                            FunctionUtil.showToast(LoginActivity.this, "微信登录失败！");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Second WeChat request, which uses openid and access_token to fetch the profile; only a reply
     * that contains nickname goes on to loginAction.
     */
    private void wxInfoAction(final String openId, String accessToken) {
        emptyView.show(true);
        String url = System.getProperty("fanr.wechat.api", "https://api.weixin.qq.com") + "/sns/userinfo?" +
                String.format("access_token=%s&openid=%s&lang=zh_CN", accessToken, openId);
        final Request requestOkhttp = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(requestOkhttp);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = call.execute();
                    if (response.code() == 200) {
                        final String result = response.body().string();
                        final JSONObject object = new JSONObject(result);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.hide();
                                if (object.has("nickname")) {
                                    loginAction(openId, object.optString("unionid"),
                                            object.optString("nickname"),
                                            object.optString("headimgurl"));
                                } else {
                                    FunctionUtil.showToast(LoginActivity.this, "微信登录失败");
                                }
                            }
                        });
                        // call is cleared after the UI update is posted, so onDestroy may still
                        // see it until then.
                        call = null;
                    } else {
                        response.close();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                emptyView.hide();
                                FunctionUtil.showToast(LoginActivity.this, "微信登录失败");
                            }
                        });
                    }
                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            call = null;
                            emptyView.hide();
                            FunctionUtil.showToast(LoginActivity.this, "微信登录失败！");
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * Asks the app server, through the shared Retrofit client, about this WeChat account. The base
     * parameters come from makeParam and are extended with the profile fields, with the avatar
     * sent under the key "avator".
     */
    private void loginAction(final String openId, final String unionid, final String nickname, final String avater) {
        emptyView.show(true);
        ApiService service = RetrofitManager.getInstance().getApiClient().create(ApiService.class);
        Map<String, String> map = RetrofitManager.getInstance().makeParam("login", "app_wechat_isexit_mem");
        map.put("openid", openId);
        map.put("avator", avater);
        map.put("unionid", unionid);
        map.put("nickname", nickname);

        // Retrofit delivers these callbacks on the Android main thread, so the views are touched
        // directly.
        service.indexPostString(map).enqueue(new Callback<Object>() {
            @Override
            public void onResponse(retrofit2.Call<Object> call, retrofit2.Response<Object> response) {
                emptyView.hide();
                try {
                    LinkedTreeMap r = (LinkedTreeMap) response.body();
                    // State 100 sends the WeChat profile to BindFragment in a new JumpActivity and
                    // closes this screen without setting a result, so the caller sees
                    // RESULT_CANCELED.
                    if (Integer.parseInt(r.get("state").toString()) == 100) {
                        Bundle bundle = new Bundle();
                        bundle.putString("openid", openId);
                        bundle.putString("unionid", unionid);
                        bundle.putString("avatar", avater);
                        bundle.putString("nickname", nickname);
                        jump(BindFragment.class, bundle);
                        finish();
                    } else if (Integer.parseInt(r.get("state").toString()) == 200) {
                        LinkedTreeMap map = (LinkedTreeMap) r.get("data");
                        String username = map.get("member_name").toString();
                        String key = map.get("key").toString();
                        String userID = map.get("member_id").toString();
                        String avatar = map.get("member_avatar").toString();
                        PersonModel model = new PersonModel();
                        model.setKey(key);
                        model.setMemberAvatar(avatar);
                        model.setUsername(username);
                        model.setMemberId(userID);
                        UserPreferences.getInstance(Utils.getContext()).putToken(model.getKey());
                        UserPreferences.getInstance(Utils.getContext()).putUserID(model.getMemberId());
                        BaseApplication.getInstance().setAccount(model);
                        EventBus.getDefault().post("login");
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        FunctionUtil.showToast(LoginActivity.this, r.get("msg").toString());
                    }
                } catch (Exception e) {
                    FunctionUtil.showToast(LoginActivity.this, "检测用户失败！");
                }
            }

            @Override
            public void onFailure(retrofit2.Call<Object> call, Throwable t) {
                emptyView.hide();
                FunctionUtil.showToast(LoginActivity.this, "检测用户失败！");
            }
        });
    }

    private void sendJPushID(String Id) {

    }
}
