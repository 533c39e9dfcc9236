/*
 * Drives the app's web pages through their JS bridge and checks each handler's reply or the screen
 * it opens. It also covers the token-bearing web tabs, the pay screen with Alipay and WeChat
 * answers, push action intents and saving a web picture. Each test builds an AppDriver, usually
 * logs in, and reaches a BridgeWebActivity from the chat tab with goWeb. It calls bridge handlers
 * with app.js and reads their answer through reply(). The server's store is changed and read under
 * its lock to set up orders, tokens and files and to check what the app sent. Pictures placed in
 * the device's Pictures folder, with set modification times, decide what the picker takes.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.module.publish.LocationSelectActivity;
import com.jalratra.fanr.module.shopping.PayActivity;
import com.jalratra.fanr.module.shopping.PaySuccessActivity;
import com.jalratra.fanr.module.web.BridgeWebActionActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.activity.VideoCutActivity;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.fanr.wxapi.WXPayEntryActivity;
import com.jalratra.server.Store;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

/** Web pages and their JS bridge, the mall / chat / cart tabs, pay, push actions, saving a web picture. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPayTest {
    /**
     * openPage checks that the web view loaded exactly this address, and the error test expects a
     * reload to return to it.
     */
    private static final String PAGE = "https://h5.webapp.example/goods/detail?id=1";
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * This is the token the app keeps in its preferences, which the web bridge hands out and the
     * tab addresses carry.
     */
    private String token() {
        return UserPreferences.getInstance(RuntimeEnvironment.getApplication()).getToken();
    }

    private void launch() {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
    }

    /** The chat tab's page opens a web page (goWeb), as a user reaches BridgeWebActivity. */
    private void openPage(String url) {
        launch();
        app.click("main_bm_tv", 2);
        app.js("goWeb", url);
        app.front(BridgeWebActivity.class);
        assertEquals(url, app.page().getUrl());
    }

    /**
     * This waits until the driver has a bridge answer and then returns its data string.
     */
    private String reply() {
        app.waitUntil(() -> app.jsReply() != null);
        return app.jsReply().data;
    }

    /** A picture in the device's Pictures folder (the picker takes the newest). */
    private void picture(String name, int color, long modified) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        File f = new File(dir, name);
        try (FileOutputStream os = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        f.setLastModified(modified);
    }

    /**
     * The store keeps uploads under the URL's last path part, so a missing entry means the app
     * never uploaded that file.
     */
    private byte[] served(String url) {
        String name = url.substring(url.lastIndexOf('/') + 1);
        synchronized (AppDriver.server().store) {
            Store.FileData f = AppDriver.server().store.files.get(name);
            assertNotNull(url, f);
            return f.bytes;
        }
    }

    /**
     * Only the centre pixel is compared, so scaling or borders added by the upload do not matter.
     */
    private static int centre(byte[] picture) {
        Bitmap b = BitmapFactory.decodeByteArray(picture, 0, picture.length);
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /**
     * Each colour channel may differ by less than 12. For example, 0xE76F51 matches 0xE06A55,
     * whose channels differ by 7, 5 and 4.
     */
    private static boolean near(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 12 && Math.abs(Color.green(expected) - Color.green(actual)) < 12
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 12;
    }

    /** An order of user 1 (小饭) waiting to be paid. */
    private Store.Order order(String paySn, String amount) {
        // The server looks the order up by paySn, so payOrder must send the same paySn. The amount
        // here is the price the pay screen shows.
        Store.Order o = new Store.Order();
        o.paySn = paySn;
        o.userId = 1;
        o.name = "测试订单";
        o.amount = amount;
        synchronized (AppDriver.server().store) {
            AppDriver.server().store.orders.add(o);
        }
        return o;
    }

    /**
     * payRequests lists the pay ways the server saw for this order, in order, for example
     * "[alipay, alipay]".
     */
    private String payRequests(Store.Order o) {
        synchronized (AppDriver.server().store) {
            return o.payRequests.toString();
        }
    }

    /** WeChat's answer to a pay request, as the WeChat app sends it to WXPayEntryActivity. */
    private void weChatAnswers(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://sendresp", wechat = "com.tencent.mm";
        int sdk = 638058496;
        app.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class.getName())
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", wechat)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, wechat)));
    }

    // ---------------------------------------------------------------- web page with bridge handlers

    @Test
    public void webPageGetsTokenWifiAndLocationAndGoesBack() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        // The GPS provider is enabled and given a last known fix, so the location screen has a
        // position to list places around.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.loginAs("13800000003", "123456");
        openPage(PAGE);

        // getToken answers with the stored login token of the user logged in above.
        app.js("getToken", null);
        assertEquals(token(), reply());
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The bridge answers "Y" for an active Wi-Fi network and "N" for mobile data, so both are
        // set in turn.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.js("isWifi", null);
        assertEquals("Y", reply());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.js("isWifi", null);
        assertEquals("N", reply());

        // getLocation opens the place picker, and the third title's place name becomes the
        // bridge's answer.
        app.js("getLocation", null);
        app.front(LocationSelectActivity.class);
        app.waitUntil(() -> app.texts().contains("人民广场"));
        app.click("location_title", 2);
        assertEquals("人民广场", reply());

        // goBack closes the web page and returns to MainActivity.
        app.js("goBack", null);
        app.front(MainActivity.class);
    }

    @Test
    public void webPageUploadsPicturesAndLogo() throws Exception {
        // b.png is newer than a.png, so it must come first in the upload and be the one used as
        // the logo.
        picture("a.png", 0xFF2A9D8F, 1_000_000L);
        picture("b.png", 0xFFE76F51, 2_000_000L);
        app.loginAs("13800000002", "123456");
        openPage(PAGE);

        // uploadpics answers with a JSON array of the uploaded URLs, newest picture first.
        app.js("uploadpics", null);
        JSONArray urls = new JSONArray(reply());
        assertEquals(2, urls.length());
        assertTrue(near(0xFFE76F51, centre(served(urls.getString(0))))); // newest first
        assertTrue(near(0xFF2A9D8F, centre(served(urls.getString(1)))));

        app.js("uploadLogo", null);
        JSONObject logo = new JSONObject(reply());
        assertTrue(near(0xFFE76F51, centre(served(logo.getString("image_url")))));
        // The logo answer gives both the full URL and a path that it ends with. The uploaded URL
        // also becomes the user's avatar on the server.
        assertTrue(logo.getString("image_url").endsWith(logo.getString("image_path")));
        synchronized (AppDriver.server().store) {
            assertEquals(logo.getString("image_url"), AppDriver.server().store.userByMobile("13800000002").avatar);
        }
    }

    @Test
    public void webLoginStoresTokenSendsPushIdAndAnswersOk() {
        // an earlier login on this device stored its push id (as LoginFragment does)
        app.loginAs("13800000001", "123456");
        // This push id is read and stored before the web login, so the login can send it on for
        // the new user.
        String pushId = cn.jpush.android.api.JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).putJPushID(pushId);
        // the page signed Lily in on the server and hands her key over
        synchronized (AppDriver.server().store) {
            // The key is registered on the server for user 3, whose mobile is 13800000003, as if
            // the page had signed her in.
            AppDriver.server().store.tokens.put("web-login-key", 3);
        }
        openPage("https://h5.webapp.example/login");
        Activity web = app.front();

        // The login handler keeps the key as the app's token, finishes the page with RESULT_OK,
        // and sends the push id later. That later write is why the server side is polled.
        app.js("login", "web-login-key");
        assertEquals("web-login-key", token());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertTrue(web.isFinishing() || web.isDestroyed());
        app.waitUntil(() -> {
            synchronized (AppDriver.server().store) {
                return pushId.equals(AppDriver.server().store.userByMobile("13800000003").jpushId);
            }
        });
    }

    @Test
    public void webPageOpensPostShareSheetLoginAndPublishMenu() {
        app.loginAs("13800000001", "123456");
        openPage(PAGE);

        // toDynamicInfo dispatches on action: 10003 opens a post by id, 10006 opens the share
        // sheet, and 10007 opens the login screen.
        app.js("toDynamicInfo", "{\"action\":\"10003\",\"id\":\"1\",\"pageIndex\":0,\"tabIndex\":0,\"userId\":\"2\"}");
        assertEquals("1", app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.back();
        app.front(BridgeWebActivity.class);

        app.js("toDynamicInfo", "{\"action\":\"10006\",\"title\":\"条纹针织衫\",\"description\":\"秋天\",\"url\":\"" + PAGE + "\"}");
        assertTrue(app.texts().contains("微信好友"));
        app.back();

        app.js("toDynamicInfo", "{\"action\":\"10007\"}");
        app.front(LoginActivity.class);
        app.back();

        // toPulishBbs opens a publish menu with picture and video but no long-text entry, and the
        // cancel button closes it.
        app.js("toPulishBbs", "{\"id\":\"2\",\"title\":\"穿搭\"}");
        assertTrue(app.texts().contains("发布图片") && app.texts().contains("发布视频"));
        assertFalse(app.texts().contains("发布长文"));
        app.click("menu_cancel");
        app.front(BridgeWebActivity.class);
        assertFalse(app.texts().contains("发布图片"));
    }

    @Test
    public void webPageSendsUserToCartAndMallAndStartsThePicker() throws Exception {
        app.loginAs("13800000001", "123456");
        openPage(PAGE);
        // toshoppingcar moves to the cart tab. After back, the shown page is the cart page with
        // the token.
        app.js("toshoppingcar", null);
        app.back();
        assertTrue(app.page().getUrl().startsWith("https://h5.shop.example/shoppingcar?token=" + token()));

        app.click("main_bm_tv", 2);
        app.js("goWeb", PAGE);
        // Action 10008 goes to the mall tab's page, which also carries the token.
        app.js("toDynamicInfo", "{\"action\":\"10008\"}");
        assertTrue(app.page().getUrl().startsWith("https://h5.brand-shop.example/brand/index?token=" + token()));

        // Action 10004 starts the picker, which needs a picture in the folder before it opens the
        // filter screen.
        picture("c.png", 0xFF264653, System.currentTimeMillis());
        app.click("main_bm_tv", 2);
        app.js("goWeb", PAGE);
        app.js("toDynamicInfo", "{\"action\":\"10004\"}");
        app.front(MyFilterActivity.class);
    }

    @Test
    public void webTopicPublishesPicturesOnlyOrOneVideoIntoTheTopic() throws Exception {
        picture("t.png", 0xFF2A9D8F, 1_000_000L);
        PublishTest.putVideo("t.mp4", 8000, 0); // newer than the picture
        app.loginAs("13800000001", "123456");
        openPage(PAGE);
        // Picking pictures from this menu leads through the filter screen to PublishActivity,
        // whose topic button shows the page's topic title.
        app.js("toPulishBbs", "{\"id\":\"2\",\"title\":\"今日穿搭\"}");
        app.click("menu_upload_pic");
        app.front(MyFilterActivity.class);
        app.click("submit");
        assertEquals("今日穿搭", ((TextView) app.front(PublishActivity.class).findViewById(R.id.button1)).getText().toString());
        app.back();
        // This discards the picture draft so the video path starts clean.
        app.click("放弃发布");

        app.js("toPulishBbs", "{\"id\":\"2\",\"title\":\"今日穿搭\"}");
        app.click("menu_upload_video");
        VideoCutActivity cut = app.front(VideoCutActivity.class);
        // The cut screen's loading view must be gone before submit, or there is no video to hand
        // on.
        app.waitUntil(() -> cut.findViewById(R.id.load).getVisibility() == View.GONE);
        app.click("submit");
        app.waitUntil(() -> app.front() instanceof PublishActivity);
        // The topic button carries the topic id "2" from the page's JSON as its tag, next to the
        // title.
        assertEquals("2", app.front().findViewById(R.id.button1).getTag());
        assertEquals("今日穿搭", ((TextView) app.front().findViewById(R.id.button1)).getText().toString());
    }

    @Test
    public void webPageErrorShowsReloadThatLoadsAgain() {
        openPage(PAGE);
        BridgeWebView web = app.page();
        // The error report below names PAGE as the failing address, so the reload must load PAGE
        // rather than the link opened here.
        app.link("https://h5.webapp.example/goods/detail?id=2");
        // the page fails to load, as the WebView reports it
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", PAGE);
        app.settle();
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(app.texts().contains("重新加载"));

        app.click("web_error_reload");
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(PAGE, web.getUrl());
    }

    // ---------------------------------------------------------------- mall, chat and cart tabs

    @Test
    public void tabsLoadTheirPagesWithTokenAndRouterShowsOrHidesTheMenu() {
        // Index 1 is the mall tab, and its address carries the stored token.
        app.loginAs("13800000003", "123456");
        launch();
        app.click("main_bm_tv", 1);
        assertEquals("https://h5.brand-shop.example/brand/index?token=" + token(), app.page().getUrl());
        app.js("getToken", null);
        assertEquals(token(), reply());
        // getToken answers an empty string once the web view is on a page of another site.
        app.link("https://outside.example/page"); // a page of another site gets no token
        app.js("getToken", null);
        assertEquals("", reply());
        app.back();
        // The router handler hides the bottom menu on a detail path and shows it again on the
        // tab's list path. The same holds on each of the three tabs.
        app.js("router", "{\"to\":{\"path\":\"/brand/goods/3\"}}");
        assertEquals(View.GONE, app.front().findViewById(R.id.main_bottom_menu).getVisibility());
        app.js("router", "{\"to\":{\"path\":\"/brand/index\"}}");
        assertEquals(View.VISIBLE, app.find("main_bottom_menu").getVisibility());

        app.click("main_bm_tv", 2);
        assertEquals("https://h5.webapp.example/chat/list?token=" + token(), app.page().getUrl());
        app.js("router", "{\"to\":{\"path\":\"/chat/info/2\"}}");
        assertEquals(View.GONE, app.front().findViewById(R.id.main_bottom_menu).getVisibility());
        app.js("router", "{\"to\":{\"path\":\"/chat/list\"}}");

        app.click("main_bm_tv", 3);
        assertEquals("https://h5.shop.example/shoppingcar?token=" + token(), app.page().getUrl());
        app.js("router", "{\"to\":{\"path\":\"/shoppingcar/confirm\"}}");
        assertEquals(View.GONE, app.front().findViewById(R.id.main_bottom_menu).getVisibility());
        app.js("router", "{\"to\":{\"path\":\"/shoppingcar\"}}");
        assertEquals(View.VISIBLE, app.find("main_bottom_menu").getVisibility());
        app.js("login", "tab-login-key"); // a tab's page signs in too: its key is kept
        assertEquals("tab-login-key", token());
    }

    @Test
    public void webLoginAndLogoutReloadTheTabsAndTheMeTab() {
        // Each tab's address ends with its token, so after a logout each one must end at "token="
        // with nothing after it.
        String[] tabs = {"https://h5.brand-shop.example/brand/index?token=", "https://h5.webapp.example/chat/list?token=",
                "https://h5.shop.example/shoppingcar?token="};
        app.loginAs("13800000001", "123456");
        launch();
        app.click("main_bm_tv", 1);
        app.click("main_bm_tv", 3);
        synchronized (AppDriver.server().store) {
            AppDriver.server().store.tokens.put("web-relogin-key", 3);
        }
        app.click("main_bm_tv", 2);
        app.js("goWeb", "https://h5.webapp.example/login");
        // A login on any web page reloads all three tabs with the new key.
        app.js("login", "web-relogin-key"); // Lily signs in on a web page
        for (int i = 0; i < 3; i++) {
            app.click("main_bm_tv", i + 1);
            assertEquals(tabs[i] + "web-relogin-key", app.page().getUrl());
        }
        // Index 5 of the bottom icons is the me tab, which must show the new user and her cart
        // count.
        app.click("main_bm_iv", 5);
        app.waitUntil(() -> app.texts().contains("Lily") && app.find("user_center_shoppingcar_num").getVisibility() == View.VISIBLE);

        app.click("user_center_setting");
        // loginout, called from the settings page, clears the token, so the loop checks each tab's
        // address has an empty token.
        app.js("loginout", null);
        app.front(MainActivity.class);
        for (int i = 0; i < 3; i++) {
            app.click("main_bm_tv", i + 1);
            assertEquals(tabs[i], app.page().getUrl());
        }
        app.click("main_bm_iv", 5);
        app.waitUntil(() -> app.front() instanceof LoginActivity); // the me tab's pages ask for a login, as before any login
        app.waitMs(500);
        app.back();
        assertFalse(app.texts().contains("Lily") || app.texts().contains("邀请码") || app.texts().contains("服饰")); // her shop window
        assertEquals(View.GONE, app.front().findViewById(R.id.user_center_shoppingcar_num).getVisibility());

        app.click("main_bm_tv", 3);
        app.js("login", "web-relogin-key"); // a tab's page signs her in again
        app.click("main_bm_tv", 1);
        // A second web login must reload the tabs with the key again.
        assertEquals(tabs[0] + "web-relogin-key", app.page().getUrl());
    }

    @Test
    public void mallSendsHomeCartAndPostAndBackGoesBackInsideThePageFirst() {
        app.loginAs("13800000001", "123456");
        launch();
        app.click("main_bm_tv", 1);
        // Back first goes back inside the tab's web view, so the tab stays and returns to its
        // first page.
        String mall = app.page().getUrl();
        app.link("https://h5.brand-shop.example/brand/goods/3");
        app.back();
        assertEquals(mall, app.page().getUrl()); // still on the mall tab, one page back

        // A bare post id, without JSON, also opens the post.
        app.js("toDynamicInfo", "1");
        assertEquals("1", app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.back();
        app.js("toshoppingcar", null);
        // The cart page is kept so later calls and reloads can be checked on this same view after
        // tab changes.
        BridgeWebView cart = app.page();
        assertTrue(cart.getUrl().startsWith("https://h5.shop.example/shoppingcar"));
        app.click("main_bm_tv", 1);
        app.js("tohome", null);
        app.waitUntil(() -> app.texts().contains("秋天的第一件针织衫")); // the home tab

        app.click("main_bm_tv", 3); // the cart shown again asks its page to refresh
        // The last bridge call to the cart page must be the refresh request.
        assertEquals("refreshShoppingcar", cart.getCallsToPage().get(cart.getCallsToPage().size() - 1).handlerName);
        app.link("https://h5.shop.example/goods/5");
        weChatAnswers(BaseResp.ErrCode.ERR_OK); // a paid order reloads the cart
        assertEquals("https://h5.shop.example/shoppingcar?token=" + token(), cart.getUrl());
        // Back from the reloaded cart must not finish MainActivity.
        app.back();
        assertFalse(app.front().isFinishing());
    }

    @Test
    public void mallPageSharesThroughTheShareSheet() {
        launch();
        app.click("main_bm_tv", 1);
        app.js("toshare", "{\"title\":\"条纹针织衫\",\"description\":\"秋天\",\"url\":\"https://h5.brand-shop.example/brand/goods/3\"}");
        assertTrue(app.texts().contains("微信好友"));
    }

    // ---------------------------------------------------------------- pay an order

    @Test
    public void payWithoutChoosingUsesAlipayWhichAnswersUnpaid() {
        // The page sends 50.00, but the pay screen must show the order's 58.00 from the server.
        Store.Order o = order("PS-ALI", "58.00");
        app.loginAs("13800000001", "123456");
        openPage(PAGE);
        app.js("payOrder", "{\"orderId\":\"71\",\"price\":\"50.00\",\"paySn\":\"PS-ALI\"}");
        app.front(PayActivity.class);
        app.waitUntil(() -> app.texts().contains("确认支付 ¥58.00")); // the server's price

        // The toast count is taken before paying, so the wait below only passes on a toast shown
        // after the tap.
        int toasts = ShadowToast.shownToastCount();
        app.click("pay"); // no way chosen: Alipay is preselected
        app.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        app.front(PayActivity.class);
        // Paying with Alipay leaves the order unpaid and the pay screen open. The server records
        // two alipay requests for the order.
        assertEquals("[alipay, alipay]", payRequests(o));
    }

    @Test
    public void weChatPayShowsSuccessOnlyOnWeChatsPaidAnswer() {
        Store.Order o = order("PS-WX", "36.50");
        app.loginAs("13800000001", "123456");
        openPage(PAGE);
        app.js("payOrder", "{\"orderId\":\"72\",\"price\":\"36.50\",\"paySn\":\"PS-WX\"}");
        app.click("wechat_pay");
        app.click("pay");
        // The wait is on the server seeing a weixin request, and the short pause lets any wrong
        // switch to the success screen happen.
        app.waitUntil(() -> payRequests(o).contains("weixin"));
        app.waitMs(300);
        app.front(PayActivity.class); // no WeChat app here: no answer, unpaid

        // A cancelled answer shows the failure toast and keeps the pay screen.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        app.front(PayActivity.class);

        // Only ERR_OK leads to the success screen, which names the pay way and the order's amount.
        weChatAnswers(BaseResp.ErrCode.ERR_OK); // only this test makes an answer paid
        app.front(PaySuccessActivity.class);
        assertTrue(app.texts().contains("微信支付"));
        assertTrue(app.texts().contains("订单金额: 36.50"));
        app.click("back_home_page");
        app.front(MainActivity.class);
        app.waitUntil(() -> app.texts().contains("秋天的第一件针织衫"));
    }

    // ---------------------------------------------------------------- push action

    @Test
    public void pushActionsOpenOrderListMainAndPost() {
        launch();
        // Each push is a copy of this base intent with a JSON action in its data extra.
        Intent push = new Intent(RuntimeEnvironment.getApplication(), BridgeWebActionActivity.class);
        // Action 10001 is the order list, which asks for a login while logged out.
        app.start(new Intent(push).putExtra("data", "{\"action\":\"10001\"}"));
        app.front(LoginActivity.class); // logged out: the order list needs a login
        app.back();

        app.loginAs("13800000001", "123456");
        app.start(new Intent(push).putExtra("data", "{\"action\":\"10001\"}"));
        // Logged in, the same action loads the order list page with the token. Action 10003 opens
        // post 2, and 10002 returns to MainActivity.
        assertEquals("https://h5.webapp.example/order/list?token=" + token(), app.page().getUrl());
        app.start(new Intent(push).putExtra("data", "{\"action\":\"10003\",\"id\":\"2\"}"));
        assertEquals("2", app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.start(new Intent(push).putExtra("data", "{\"action\":\"10002\"}"));
        app.front(MainActivity.class);
    }

    // ---------------------------------------------------------------- save a picture from a web page

    @Test
    public void downloadPicSavesThePictureTellsTheScannerAndToasts() throws Exception {
        byte[] pic;
        String url;
        synchronized (AppDriver.server().store) {
            // A small file is put into the store, and its bytes are kept to compare with the saved
            // copy.
            url = AppDriver.server().store.putFile(".jpg", "image/jpeg", new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4, 5});
            pic = served(url);
        }
        openPage(PAGE);
        app.js("downloadPic", url);
        // The toast marks the end of the save, so the folder is read only after it appears.
        app.waitUntil(() -> "已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        // The picture goes into the app's own external Pictures folder as the only .jpg file
        // there, byte for byte the same as the served file.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] saved = dir.listFiles((d, name) -> name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertArrayEquals(pic, Files.readAllBytes(saved[0].toPath()));
        boolean scanned = false;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // All broadcasts are scanned, and the check passes if any media-scanner broadcast
            // points at the saved file's path.
            scanned |= Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction()) && saved[0].getPath().equals(i.getData().getPath());
        }
        assertTrue(scanned);
    }
}
