/*
 * Robolectric tests of the core library's rules. They check how the Gson response converter turns
 * a reply's status into an object or an exception, how a login-only call that fails for want of a
 * token is queued and run again after a login, how the stored token is written, and how the router
 * treats login-only pages. setUp gives every test an empty token and an empty queue of waiting
 * calls, and the network test logs in as a seeded server user.
 */
package com.jalratra.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.jalratra.core.data.model.FollowResponse;
import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.data.net.api.ApiService;
import com.jalratra.core.data.net.api.Repo;
import com.jalratra.core.data.net.convert.GsonConvertFactory;
import com.jalratra.core.data.net.exception.CommonException;
import com.jalratra.core.data.net.exception.TokenInvalidException;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.core.module.common.BaseActivity;
import com.jalratra.core.module.common.EnumPermission;
import com.jalratra.core.module.common.IRouterPermissionManager;
import com.jalratra.core.module.common.RouterManager;
import com.jalratra.core.module.common.RouterProxyHandler;
import com.jalratra.core.module.common.exception.NeedLoginException;
import com.jalratra.core.module.common.manager.login.LoginManager;
import com.jalratra.core.utils.EncryptUtils;
import com.jalratra.core.utils.Utils;
import com.jalratra.fanr.tools.AppDriver;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.Converter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The core library's rules: the reply status rule, re-login and replay, stored login, login-only pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.jalratra.core.app.BaseApplication.class)
public class CoreTest {
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        // Clears the token so every test starts logged out; the router test depends on this for
        // its first refusal.
        UserPreferences.getInstance(Utils.getContext()).putToken("");
        // Empties LoginManager's queue of calls that wait for a login, so the count of 1 asserted
        // later starts from zero.
        LoginManager.getInstance().clearMsg();
    }

    /**
     * Runs a JSON reply through the app's response converter as a FollowResponse body, so the
     * status rule is tested without any network; exceptions thrown by the converter reach the
     * caller unchanged.
     */
    private static Object convert(String json) throws Exception {
        Converter<ResponseBody, ?> converter = GsonConvertFactory.create()
                .responseBodyConverter(FollowResponse.class, new Annotation[0], null);
        return converter.convert(ResponseBody.create(MediaType.parse("application/json"), json));
    }

    @Test
    public void replyStatusRule() throws Exception {
        // Status 200 converts to a normal object that keeps its status.
        assertEquals(200, ((FollowResponse) convert("{\"status\":200,\"message\":\"ok\"}")).getStatus());
        // 302 and 402 both mean a login is needed, and each must surface as TokenInvalidException
        // carrying the server's message.
        for (int status : new int[]{302, 402}) {
            try {
                convert("{\"status\":" + status + ",\"message\":\"请先登录\"}");
                fail("status " + status + " passed");
            } catch (TokenInvalidException expected) {
                assertEquals("请先登录", expected.getMessage());
            }
        }
        // Another non-200 status, here 500, becomes a CommonException with the server's message
        // instead.
        try {
            convert("{\"status\":500,\"message\":\"已删除\"}");
            fail("status 500 passed");
        } catch (CommonException expected) {
            assertEquals("已删除", expected.getMessage());
        }
    }

    /** A login-only call without a token reaches the router's re-login; after a login it is replayed with the new token. */
    @Test
    public void tokenFailureQueuesCallAndReplaysAfterLogin() throws Exception {
        // A BaseActivity is used because the replay is later set off through this activity's
        // onActivityResult.
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final Object[] result = new Object[1];
        Map<String, String> params = new HashMap<>();
        params.put("app", "follow");
        params.put("mod", "fans");
        // An empty key means no token, so the server answers with a login-required status.
        params.put("key", "");
        params.put("user_id", "2");
        params.put("type", "1");
        RetrofitManager.getInstance((BaseActivity) activity).follow(params, new Observer<FollowResponse>() {
            @Override public void onSubscribe(Disposable d) { }
            @Override public void onNext(FollowResponse r) { result[0] = r; }
            @Override public void onError(Throwable e) { result[0] = e; }
            @Override public void onComplete() { }
        });
        // Blocks until the observer gets either a reply or an error.
        app.waitUntil(() -> result[0] != null);
        assertTrue(result[0] instanceof TokenInvalidException);
        // The failed call is now the single entry in LoginManager's waiting queue.
        assertEquals(1, LoginManager.getInstance().getAllFromMsg().size());

        Map<String, String> login = new HashMap<>();
        login.put("app", "login");
        login.put("mod", "index");
        login.put("username", "13800000001");
        login.put("password", "123456");
        // Logs in with a direct synchronous call through the API client, bypassing the screens,
        // and stores the returned key as the new token.
        Repo<JsonObject> repo = RetrofitManager.getInstance().getApiClient().create(ApiService.class).indexPost(login).execute().body();
        UserPreferences.getInstance(Utils.getContext()).putToken(repo.datas.get("key").getAsString());

        result[0] = null;
        // Acts as if the login screen returned RESULT_OK for request code 1; this is what runs the
        // queued call again.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, null);
        app.waitUntil(() -> result[0] != null);
        // The replay carries the new token, so it succeeds and the queue is left empty.
        assertEquals(200, ((FollowResponse) result[0]).getStatus());
        assertTrue(LoginManager.getInstance().getAllFromMsg().isEmpty());
    }

    @Test
    public void tokenIsStoredEncrypted() {
        Context context = RuntimeEnvironment.getApplication();
        UserPreferences.getInstance(context).putToken("token-abc");
        assertEquals("token-abc", UserPreferences.getInstance(context).getToken());
        // The preferences file is named by the MD5 string of PREFS_NAME, so the test opens it by
        // the same derivation.
        Map<String, ?> stored = context.getSharedPreferences(
                EncryptUtils.encryptMD5ToString(UserPreferences.PREFS_NAME), Context.MODE_PRIVATE).getAll();
        // Something was written, yet no stored value contains the token text, so it is not kept in
        // plain form.
        assertFalse(stored.isEmpty());
        assertFalse(stored.toString().contains("token-abc"));
    }

    @Test
    public void loginOnlyPageRefusedWithoutToken() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls pass through a dynamic proxy whose handler wraps a RouterManager; the test checks
        // what this pair lets open.
        IRouterPermissionManager router = (IRouterPermissionManager) Proxy.newProxyInstance(
                IRouterPermissionManager.class.getClassLoader(), new Class[]{IRouterPermissionManager.class},
                new RouterProxyHandler(new RouterManager()));
        Intent page = new Intent(activity, Activity.class);
        try {
            // REGISTER needs a login, and with the empty token from setUp it throws
            // NeedLoginException.
            router.router(activity, page, EnumPermission.REGISTER);
            fail("opened without a token");
        } catch (NeedLoginException expected) {
            // refused
        }
        // The refusal happens before any activity is started.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // TOURIST pages open without a token.
        router.router(activity, page, EnumPermission.TOURIST);
        assertEquals(page, shadowOf(activity).getNextStartedActivity());
        // Any non-empty token, even a made-up one, lets the router open a REGISTER page; the
        // server is not asked here.
        UserPreferences.getInstance(activity).putToken("t");
        router.router(activity, page, EnumPermission.REGISTER);
        assertEquals(page, shadowOf(activity).getNextStartedActivity());
    }
}
