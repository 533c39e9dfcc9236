/*
 * End-to-end account tests that drive the real screens through AppDriver against its in-process
 * test server, whose Store they read and change directly under its lock. Each test collects the
 * String events posted on the EventBus, such as "login", between setUp and tearDown. Tests make
 * their own users with clock-derived mobiles so they do not clash with the seed users that other
 * tests share. Helpers open the phone login screen and pass the code step by reading back the code
 * the server last sent.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.InputType;
import android.widget.DatePicker;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.server.Store;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

/** SMS, password, WeChat login, password reset, profile completion, re-login replay, logout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AccountTest {
    private AppDriver app;
    /**
     * Filled by onEvent for the whole test; assertions check that a String event was posted during
     * the flow.
     */
    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(String event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        app = new AppDriver();
        // Registering before the app starts means no event posted during the test is missed;
        // tearDown unregisters so the next test's instance is the only listener.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        app.close();
    }

    private static UserPreferences prefs() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication());
    }

    /** A user of our own on the server (the seed users are shared with other tests). */
    private static Store.User newUser(String password) {
        Store store = AppDriver.server().store;
        // The store is shared with the running server, so a user is added and given an id only
        // under its lock.
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = store.nextId(store.users);
            // 137 followed by eight zero-padded digits from the clock in microseconds modulo 10^8:
            // 123456789 µs gives 13723456789.
            u.mobile = String.format("137%08d", (System.nanoTime() / 1000) % 100000000L);
            u.name = "测试" + u.id;
            u.password = password;
            store.users.add(u);
            return u;
        }
    }

    private static Store.User serverUser(String mobile) {
        synchronized (AppDriver.server().store) {
            return AppDriver.server().store.userByMobile(mobile);
        }
    }

    /** Launches, taps 我的 (logged out: the login screen), then 手机号登录. */
    private void openSmsLogin() {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // Index 4 of the bottom bar is 我的, which leads to LoginActivity while logged out.
        app.click("main_bm_tv", 4);
        app.waitUntil(() -> app.front() instanceof LoginActivity);
        // button2 on the login screen opens the phone login, which runs inside JumpActivity.
        app.click("button2");
        assertTrue(app.front() instanceof JumpActivity);
    }

    /** On a code screen: types the phone, asks for a code and types the code the server sent. */
    private void enterPhoneAndCode(String mobile) {
        // Remembers the last code sent to this number, so a newly issued one can be told apart.
        String before = AppDriver.server().lastSmsCode(mobile);
        app.text("input1", mobile);
        app.click("button1");
        // the 30 s countdown starts once the server has sent the code
        app.waitUntil(() -> ((TextView) app.find("button1")).getText().toString().startsWith("重新获取("));
        // A fresh code must have been issued for this request.
        assertFalse(AppDriver.server().lastSmsCode(mobile).equals(before));
        app.text("input2", AppDriver.server().lastSmsCode(mobile));
    }

    @Test
    public void smsLoginKnownUserStoresAccountAndClosesScreens() {
        Store.User u = newUser("");
        openSmsLogin();
        // Ten digits is one short of a mobile number, so the get-code button stays disabled.
        app.text("input1", u.mobile.substring(0, 10));
        assertFalse(app.find("button1").isEnabled());
        enterPhoneAndCode(u.mobile);
        // Five digits is too short for a code, so the login button stays disabled until the real
        // code is typed back.
        app.text("input2", "12345");
        assertFalse(app.find("button2").isEnabled());
        app.text("input2", AppDriver.server().lastSmsCode(u.mobile));
        app.click("button2");
        // A successful login closes the login screens and returns to MainActivity.
        app.waitUntil(() -> app.front() instanceof MainActivity);

        assertEquals(String.valueOf(u.id), prefs().getUserID());
        assertEquals(u.name, prefs().getUserName());
        assertEquals(u.avatar, prefs().getMemberAvatar());
        synchronized (AppDriver.server().store) {
            // The stored token must be one that the server maps to this user's id.
            assertEquals(Integer.valueOf(u.id), AppDriver.server().store.tokens.get(prefs().getToken()));
        }
        // The application's in-memory account is updated too, not only the preferences.
        assertEquals(String.valueOf(u.id), BaseApplication.getInstance().getAccount().getMemberId());
        assertTrue(events.contains("login"));
    }

    @Test
    public void smsLoginNewUserCompletesProfile() throws Exception {
        // A 136 number that no seed or test user has, so the server treats the login as a new
        // user.
        String mobile = String.format("136%08d", (System.nanoTime() / 1000) % 100000000L);
        openSmsLogin();
        enterPhoneAndCode(mobile);
        app.click("button2");
        app.waitUntil(() -> app.texts().contains("完善资料"));
        // The server creates the user at the code step, but no token is stored until the profile
        // is finished.
        assertNotNull(serverUser(mobile));
        assertEquals("", prefs().getToken());

        // avatar: the picker takes the newest picture, cut round, uploaded
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        // The picture is 300 by 200, not square; image turns selected once the avatar has been
        // set.
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(pictures, "me.png"));
        app.click("image");
        app.waitUntil(() -> app.find("image").isSelected());
        app.text("input1", "饭友新人");
        // a birthday after today is refused
        app.click("time");
        // A date two days ahead must be refused with a toast and leave the field empty.
        Calendar next = Calendar.getInstance();
        next.add(Calendar.DAY_OF_MONTH, 2);
        datePicker().updateDate(next.get(Calendar.YEAR), next.get(Calendar.MONTH), next.get(Calendar.DAY_OF_MONTH));
        app.click("确定");
        assertEquals("不能大于当前日期", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) app.find("time")).getText().toString());
        app.click("time");
        // Months count from zero, so MAY gives the 1995-05-20 that the server later stores.
        datePicker().updateDate(1995, Calendar.MAY, 20);
        app.click("确定");
        // Ticking check_view chooses the sex that the server stores as 2.
        app.click("check_view");
        // The invite code is stored on the server as invitedBy.
        app.text("input3", "FR00001");
        app.click("button2");
        app.waitUntil(() -> app.front() instanceof MainActivity);

        Store.User u = serverUser(mobile);
        assertEquals("饭友新人", u.name);
        assertEquals("1995-05-20", u.birthday);
        assertEquals(2, u.sex);
        assertEquals("FR00001", u.invitedBy);
        assertTrue(u.complete);
        // The uploaded avatar is served by the test server, so its URL starts with the server's
        // base URL.
        assertTrue(u.avatar.startsWith(AppDriver.server().baseUrl()));
        assertEquals(String.valueOf(u.id), prefs().getUserID());
        assertTrue(events.contains("login"));
    }

    /**
     * Finds the DatePicker in the newest dialog, which is the birthday picker opened by clicking
     * time.
     */
    private DatePicker datePicker() {
        return findPicker(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * Depth-first search of the view tree; returns the first DatePicker in child order, or null
     * when there is none.
     */
    private static DatePicker findPicker(android.view.View v) {
        if (v instanceof DatePicker) {
            return (DatePicker) v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                DatePicker p = findPicker(((android.view.ViewGroup) v).getChildAt(i));
                if (p != null) {
                    return p;
                }
            }
        }
        return null;
    }

    @Test
    public void passwordLoginShowsServerMessageThenLogsIn() {
        Store.User u = newUser("secret66");
        openSmsLogin();
        // right switches the phone login screen to password login.
        app.click("right");
        app.text("input1", u.mobile);
        app.text("input2", "wrong66");
        // button1 toggles visibility: one click shows the password as plain text, a second masks
        // it again.
        app.click("button1");
        TextView password = (TextView) app.find("input2");
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        app.click("button1");
        assertTrue((password.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
        app.click("button2");
        // The server's error message appears as a toast and the user stays on the login screen.
        app.waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(app.front() instanceof JumpActivity);

        app.text("input2", "secret66");
        app.click("button2");
        app.waitUntil(() -> app.front() instanceof MainActivity);
        assertEquals(String.valueOf(u.id), prefs().getUserID());
        assertEquals(String.valueOf(u.id), BaseApplication.getInstance().getAccount().getMemberId());
    }

    @Test
    public void resetPasswordBySmsThenLoggedIn() {
        Store.User u = newUser("old12345");
        openSmsLogin();
        app.click("right");
        // button5 on the password screen starts the SMS password reset.
        app.click("button5");
        enterPhoneAndCode(u.mobile);
        // After the code step comes the new-password screen, where both fields get the same value.
        app.click("button2");
        app.text("input1", "new12345");
        app.text("input2", "new12345");
        app.click("button2");
        app.waitUntil(() -> app.front() instanceof MainActivity);

        // The reset stores the new password on the server and also logs the user in.
        synchronized (AppDriver.server().store) {
            assertEquals("new12345", u.password);
        }
        assertEquals(String.valueOf(u.id), prefs().getUserID());
        assertTrue(events.contains("login"));
    }

    @Test
    public void wechatLoginOfBoundAccount() {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.click("main_bm_tv", 4);
        app.click("button1"); // the SDK's request (no WeChat app here to take it)
        // Hands the app a WeChat login answer with code lily, which the server maps to the seeded
        // user 3, Lily.
        app.wechat("lily");
        app.waitUntil(() -> app.front() instanceof MainActivity);
        assertEquals("3", prefs().getUserID());
        assertEquals("Lily", BaseApplication.getInstance().getAccount().getUsername());
        assertTrue(events.contains("login"));
    }

    @Test
    public void wechatLoginOfNewAccountBindsPhoneAndSkipsProfile() {
        // A code the server does not know makes a new WeChat user, who must bind a phone first.
        String code = "wx" + System.nanoTime();
        String mobile = String.format("135%08d", (System.nanoTime() / 1000) % 100000000L);
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.click("main_bm_tv", 4);
        app.click("button1");
        app.wechat(code);
        app.waitUntil(() -> app.texts().contains("绑定手机号"));
        enterPhoneAndCode(mobile);
        app.click("button2");
        app.waitUntil(() -> app.texts().contains("完善资料"));
        // The profile screen is filled in with the WeChat name that the server built from the
        // code, and right skips finishing it.
        assertEquals("微信用户" + code, ((TextView) app.find("input1")).getText().toString());
        app.click("right");
        app.waitUntil(() -> app.front() instanceof MainActivity);

        Store.User u = serverUser(mobile);
        // The server stores the openid as o_ followed by the code.
        assertEquals("o_" + code, u.openid);
        assertEquals(String.valueOf(u.id), prefs().getUserID());
        assertEquals("微信用户" + code, BaseApplication.getInstance().getAccount().getUsername());
    }

    @Test
    public void loginOnlyActionWithoutTokenLogsInThenRunsAgain() {
        Store.User u = newUser("secret66");
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // The feed may still be loading, and find throws IllegalArgumentException until the row's
        // follow button exists, so it is retried.
        app.waitUntil(() -> {
            try {
                return app.find("discover_follow") != null;
            } catch (IllegalArgumentException notYet) {
                return false;
            }
        });
        app.click("discover_follow", 0); // follow, logged out: the server asks for a login
        app.waitUntil(() -> app.front() instanceof LoginActivity);
        // From the login screen it goes to password login and logs in as the new user.
        app.click("button2");
        app.click("right");
        app.text("input1", u.mobile);
        app.text("input2", "secret66");
        app.click("button2");
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // After the login the queued follow call is run again, so a follow link from this user
        // shows up in the store.
        app.waitUntil(() -> {
            synchronized (AppDriver.server().store) {
                for (Store.Link l : AppDriver.server().store.follows) {
                    if (l.user == u.id) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void logoutFromWebPageClearsAccount() {
        // Logging in before launch makes the app start with seeded user 13800000003's token.
        app.loginAs("13800000003", "123456");
        // A push id is stored so the test can check that logout clears it too.
        prefs().putJPushID("push-1");
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.click("main_bm_tv", 4);
        app.click("user_center_setting");
        BridgeWebActivity web = app.front(BridgeWebActivity.class);
        ((BridgeWebView) web.findViewById(R.id.bridge_web)).receiveFromPage("loginout", "");
        app.settle();

        // Logout clears the token, the push id and the in-memory account, and the app is left on
        // MainActivity with the first bottom tab selected.
        assertTrue(app.front() instanceof MainActivity);
        assertEquals("", prefs().getToken());
        assertEquals("", prefs().getJPushID());
        assertEquals(null, BaseApplication.getInstance().getAccount().getMemberId());
        assertTrue(app.find("main_bm_iv", 0).isSelected());
    }
}
