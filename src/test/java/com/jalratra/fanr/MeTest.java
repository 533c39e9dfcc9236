/*
 * Drives the app's me tab end to end under Robolectric, against the in-process server whose store
 * the tests seed directly. Each test builds a fresh user, with posts, goods or goods types as
 * needed, while holding the store's lock. It then logs in and opens the tab through openMeTab, and
 * checks both the screen, through AppDriver, and the store. shownList, cells, scrollToEnd and
 * tapCell all work on the grid of the pager page now on screen, so they only make sense once the
 * tab is open.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;

/** The me tab (UserCenterFragment): profile, my posts, my shop window, my collections. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MeTest {
    private AppDriver app;
    /**
     * The server's store, read and written by the tests; each helper and each test block here that
     * touches it does so inside synchronized (store).
     */
    private final Store store = AppDriver.server().store;

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.waitMs(1000); // the last answers land before the screens close
        app.close();
    }

    /** A new user (password 123456) with this many posts, oldest of all (so others' feeds keep their first pages). */
    private Store.User newUser(int posts) {
        // Holding the lock keeps the id taken from nextId and the add to users from interleaving
        // with other writers of the store.
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = store.nextId(store.users);
            u.name = "小美" + u.id;
            // The mobile number is derived from the id, e.g. id 42 gives 13900000042, so each user
            // gets a distinct login.
            u.mobile = String.valueOf(13900000000L + u.id);
            // openMeTab always logs in with this password, so it must match.
            u.password = "123456";
            u.inviteCode = "ME" + u.id;
            u.motto = "慢慢来";
            u.birthday = "2000-01-01";
            // userCentreShowsProfile… expects this count in the cart badge.
            u.cartCount = 3;
            // Borrows the first stored user's pictures, so the store must already hold at least
            // one user.
            u.avatar = store.users.get(0).avatar;
            u.bgImg = store.users.get(0).bgImg;
            store.users.add(u);
            for (int i = 0; i < posts; i++) {
                // The loop index is the post time, so the posts get ascending times 0, 1, … and
                // the last one added is this user's newest.
                addPost(u, i);
            }
            return u;
        }
    }

    /**
     * The caller picks the time, which decides where the post sorts among the user's posts; the
     * text embeds the id, so each post's text is distinct.
     */
    private Store.Post addPost(Store.User u, long time) {
        synchronized (store) {
            Store.Post p = new Store.Post();
            p.id = store.nextId(store.posts);
            p.userId = u.id;
            p.information = "小记" + p.id;
            // One square 720×720 picture, again borrowed from the first user.
            p.pics.add(store.users.get(0).bgImg);
            p.width = 720;
            p.height = 720;
            p.time = time;
            store.posts.add(p);
            return p;
        }
    }

    private Store.Goods addGoods(Store.User u, int typeId, String name) {
        synchronized (store) {
            Store.Goods g = new Store.Goods();
            // The new id is one past the largest goods id now stored, e.g. ids 3 and 7 give 8.
            for (Store.Goods o : store.goods) g.id = Math.max(g.id, o.id);
            g.id++;
            g.userId = u.id;
            g.typeId = typeId;
            g.name = name;
            g.image = store.users.get(0).avatar;
            store.goods.add(g);
            return g;
        }
    }

    private int addGoodsType(Store.User u, String name) {
        synchronized (store) {
            Store.GoodsType t = new Store.GoodsType();
            // Same rule as for goods: one past the largest type id in the store.
            for (Store.GoodsType o : store.goodsTypes) t.id = Math.max(t.id, o.id);
            t.id++;
            t.userId = u.id;
            t.name = name;
            store.goodsTypes.add(t);
            // The returned id is what addGoods takes as typeId to put goods under this type.
            return t.id;
        }
    }

    /** Logs in, starts the app and opens the me tab (the last icon of the bottom menu). */
    private void openMeTab(Store.User u) {
        // A null user skips the login, so the tab opens logged out.
        if (u != null) {
            app.loginAs(u.mobile, "123456");
        }
        app.launch();
        // The bottom menu is only there once the main screen is in front.
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // Clicks the view at index 5 among those with this id.
        app.click("main_bm_iv", 5);
    }

    private String token() {
        // Reads the token the login stored, so the expected web URLs follow whatever token the
        // server handed out.
        return UserPreferences.getInstance(app.front()).getToken();
    }

    /** The grid on screen (the shown page of the pagers). */
    private RecyclerView shownList() {
        List<View> found = new ArrayList<>();
        // Each page of the pager can hold its own grid with this same id, so every shown one is
        // gathered.
        collect(app.frontWindow(), R.id.user_center_detail_rv, found);
        for (View v : found) {
            // getGlobalVisibleRect is true only if some part of the view is on screen; the first
            // such grid wins, and if none is on screen the helper fails instead of returning null.
            if (v.getGlobalVisibleRect(new Rect())) {
                return (RecyclerView) v;
            }
        }
        throw new AssertionError("no list on screen");
    }

    private static void collect(View v, int id, List<View> out) {
        // isShown also checks the ancestors' visibility; the walk still goes into the children
        // either way.
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Cells in the grid on screen (the footer row not counted). */
    private int cells() {
        RecyclerView.Adapter<?> a = shownList().getAdapter();
        // The last adapter row is the footer, e.g. 19 items are 18 cells; an empty adapter gives 0
        // rather than −1.
        return a.getItemCount() == 0 ? 0 : a.getItemCount() - 1;
    }

    /** The finger pushes the header away, then the grid up to its end. */
    private void scrollToEnd() {
        // Swiping the header first collapses it, so the second swipe moves the grid itself.
        app.swipe("user_center_title_magic_indicator", 0, -1200);
        RecyclerView list = shownList();
        // The index among same-id views makes the swipe land on the grid now on screen.
        app.swipe("user_center_detail_rv", indexOf(list), -3000);
    }

    private int indexOf(View list) {
        List<View> found = new ArrayList<>();
        collect(app.frontWindow(), list.getId(), found);
        // list comes from shownList, which walks the same tree, so the index is found.
        return found.indexOf(list);
    }

    /** A tap on a tab title; the pager slides to its page as the screen draws its frames. */
    private void tab(String title) {
        app.click(title);
        for (int i = 0; i < 2; i++) {
            app.waitMs(300);
            View w = app.frontWindow();
            // Drawing the window into a throwaway bitmap runs a draw pass, giving the pager
            // animation two frames 300 ms apart before settle.
            w.draw(new Canvas(Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        app.settle();
    }

    private void tapCell(int position) {
        // Advances the main looper's clock by 1100 ms first, so timed main-thread work due in that
        // span runs before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        RecyclerView list = shownList();
        // Scrolling first binds the row; findViewHolderForAdapterPosition returns null for a
        // position with no bound holder.
        list.scrollToPosition(position);
        app.settle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.settle();
    }

    private String webUrl() {
        return app.front(BridgeWebActivity.class).getIntent().getStringExtra("url");
    }

    @Test
    public void userCentreShowsProfileCopiesCodeRefreshesAndOpensWebWithToken() {
        Store.User me = newUser(1);
        openMeTab(me);
        app.waitUntil(() -> app.texts().contains("邀请码: " + me.inviteCode));
        String shown = app.texts();
        // The age is computed from the fixed birthday on the run date, so the check holds in any
        // year, e.g. 25 during 2025.
        int age = Period.between(LocalDate.of(2000, 1, 1), LocalDate.now()).getYears();
        assertTrue(shown, shown.contains(me.name) && shown.contains(age + "岁") && shown.contains("慢慢来"));
        assertEquals("3", ((TextView) app.find("user_center_shoppingcar_num")).getText().toString());
        assertEquals("0", ((TextView) app.find("user_center_fan_num")).getText().toString());
        // newUser(1) made one post, so one cell.
        assertEquals(1, cells());

        app.click("user_center_invitation_code");
        ClipboardManager clipboard = (ClipboardManager) app.front().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(me.inviteCode, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        // pull to refresh: the profile and the tab pages load again
        Store.User fan = newUser(0);
        // These changes are made after the screen showed the old profile, so only a reload can
        // bring them in.
        synchronized (store) {
            me.motto = "今天也开心";
            Store.set(store.follows, fan.id, me.id, true);
            // A second post (time 5) makes two cells once the grid reloads.
            addPost(me, 5);
        }
        // Dragging the background down 600 px triggers the pull-to-refresh.
        app.swipe("user_center_bg_iv", 0, 600);
        app.waitUntil(() -> app.texts().contains("今天也开心") && cells() == 2);
        assertEquals("1", ((TextView) app.find("user_center_fan_num")).getText().toString());
        app.waitUntil(() -> "1".equals(((TextView) app.find("user_center_message_num")).getText().toString())); // the new fan is unread
        // The refresh indicator must have stopped once both the profile and the pages are back.
        assertTrue(!((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) app.find("user_center_all_refresh")).isRefreshing());

        app.click("user_center_setting");
        assertEquals("https://h5.app.example/my/set?token=" + token(), webUrl());
        app.back();
        app.click("user_center_shoppingcar");
        assertEquals("https://h5.app.example/shoppingcar?token=" + token(), webUrl());
    }

    @Test
    public void loggedOutTapsOpenLogin() {
        openMeTab(null);
        // the tab's pages ask for the user's lists: the server asks for a login first
        app.waitUntil(() -> app.front() instanceof LoginActivity);
        app.waitMs(500);
        app.back();
        assertTrue(app.front() instanceof MainActivity);
        // Each of these taps needs a login and opens the login screen instead.
        for (String id : new String[]{"user_center_setting", "user_center_fan_click", "user_center_order"}) {
            app.click(id);
            assertTrue(id, app.front() instanceof LoginActivity);
            app.back();
        }
    }

    @Test
    public void myPostsPageOpenDetailAndReloadAfterDelete() {
        Store.User me = newUser(20);
        openMeTab(me);
        // Twenty posts, but the first page holds 18 cells.
        app.waitUntil(() -> cells() == 18);
        scrollToEnd();
        // Reaching the grid's end loads the last two.
        app.waitUntil(() -> cells() == 20);

        // Position 0 is the newest post, whose id the detail carries in bbs_id.
        tapCell(0);
        BBSDetailActivity detail = app.front(BBSDetailActivity.class);
        String newest = detail.getIntent().getStringExtra("bbs_id");
        app.waitMs(500);
        app.click("bbs_detail_manager");
        app.click("delete_bbs");
        app.click("confirm");
        app.waitUntil(() -> app.front() instanceof MainActivity);
        synchronized (store) {
            // The deletion must have reached the store, not just the screen.
            assertNull(store.post(Integer.parseInt(newest)));
        }
        // BBSDelEvent: the grid loads its first page again
        app.waitUntil(() -> cells() == 18);
    }

    @Test
    public void shopWindowTypesGoodsPagingOpenAndEditReloadsTypes() {
        Store.User me = newUser(0);
        int tops = addGoodsType(me, "上衣");
        int shoes = addGoodsType(me, "鞋子");
        // 19 goods under one type plus the boots under the other make 20, one more page than the
        // 18 the first page holds.
        for (int i = 0; i < 19; i++) {
            addGoods(me, tops, "上衣" + i);
        }
        Store.Goods boots = addGoods(me, shoes, "短靴");
        openMeTab(me);
        tab("橱窗");
        // tab 全部 (all goods) first, a page of 18
        app.waitUntil(() -> app.texts().contains("鞋子") && cells() == 18);
        // The type titles appear after the all tab in their creation order.
        assertTrue(app.texts().contains("全部\n上衣\n鞋子"));
        scrollToEnd();
        app.waitUntil(() -> cells() == 20);

        tab("鞋子");
        // The shoes tab lists only the boots.
        app.waitUntil(() -> cells() == 1);
        tapCell(0);
        assertEquals("https://h5.shop.example/goods/info/" + boots.id + "?token=" + token() + "&referrer_id=" + me.id, webUrl());
        app.back();

        app.click("user_goods_edit");
        assertEquals("https://h5.app.example/my/recommendGoods?token=" + token(), webUrl());
        // Adding the type while the editor page is open plays the editor's part; coming back must
        // reload the type titles.
        addGoodsType(me, "包包"); // made in the editor page
        app.back();
        app.waitUntil(() -> app.texts().contains("鞋子\n包包"));
    }

    @Test
    public void collectionsShowCountsPageAndOpenPostsGoodsStores() {
        Store.User me = newUser(0);
        Store.User seller = newUser(20);
        // Type id 0 is used because the seller has no goods types.
        Store.Goods bag = addGoods(seller, 0, "托特包");
        Store.Post last = null;
        int shop;
        synchronized (store) {
            // The seller's 20 posts are favourited in store order, so last ends as the last one
            // added, which has the highest time.
            for (Store.Post p : store.posts) {
                if (p.userId == seller.id) {
                    Store.set(store.favourites, me.id, p.id, true);
                    last = p;
                }
            }
            Store.set(store.favGoods, me.id, bag.id, true);
            // Needs at least two shops in the store.
            shop = store.shops.get(1).id;
            Store.set(store.favShops, me.id, shop, true);
        }
        openMeTab(me);
        tab("收藏");
        // The tab titles carry the counts per kind; the post list shows its first 18.
        app.waitUntil(() -> app.texts().contains("动态 20\n商品 1\n商铺 1") && cells() == 18);
        scrollToEnd();
        app.waitUntil(() -> cells() == 20);
        tapCell(0);
        // The first cell is the favourited post with the newest time.
        assertEquals(String.valueOf(last.id), app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.back();

        tab("商品 1");
        app.waitUntil(() -> cells() == 1);
        tapCell(0);
        assertEquals("https://h5.shop.example/goods/info/" + bag.id + "?token=" + token() + "&referrer_id=" + me.id, webUrl());
        app.back();

        tab("商铺 1");
        app.waitUntil(() -> cells() == 1);
        tapCell(0);
        assertEquals("https://h5.shop.example/store/info/" + shop + "?token=" + token() + "&referrer_id=" + me.id, webUrl());
    }
}
