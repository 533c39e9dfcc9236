/*
 * Drives a post's detail screen, the feed's comment sheet, both comment screens, report, likers,
 * map, pictures, share and poster under Robolectric, against the shared in-process store. Each
 * test makes its own users, post and comments through user, post and comment, all under the
 * store's lock, logs in if it needs to, and goes in either through the home feed (home) or through
 * a push-style intent (detail). It then acts through AppDriver and checks both the screen and the
 * store, waiting on conditions because the server answers asynchronously. One test also registers
 * the instance on the default EventBus to count FollowChangedEvent posts; tearDown unregisters it
 * before the driver closes.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalratra.core.data.model.CommentsResponse;
import com.jalratra.fanr.event.FollowChangedEvent;
import com.jalratra.fanr.module.common.ImageDetailActivity;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.home.CommentsActivity;
import com.jalratra.fanr.module.home.CommentsDetailActivity;
import com.jalratra.fanr.module.home.FansActivity;
import com.jalratra.fanr.module.home.GeneratePosterActivity;
import com.jalratra.fanr.module.home.MapActivity;
import com.jalratra.fanr.module.home.ReportActivity;
import com.jalratra.fanr.module.main.activity.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/** A post's detail, its comments and replies, report, likers, map, pictures, share and poster. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PostTest {
    private AppDriver app;
    private Store store;
    /**
     * JUnit makes a new instance for each test, so this count starts at 0 in every test.
     */
    private int followEvents;

    /**
     * Called for each FollowChangedEvent posted while this instance is registered.
     */
    @Subscribe
    public void onEvent(FollowChangedEvent event) {
        followEvents++;
    }

    @Before
    public void setUp() {
        app = new AppDriver();
        // The store is read only after the driver exists.
        store = AppDriver.server().store;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        app.close();
    }

    // ---- data made for each test (the store is shared by every test of the JVM)

    private Store.User user(String name) {
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = store.nextId(store.users);
            u.name = name + u.id;
            // The mobile number is "1397700" plus the id padded to four digits, e.g. id 42 gives
            // 13977000042.
            u.mobile = "1397700" + String.format("%04d", u.id);
            u.password = "123456";
            u.avatar = store.users.get(0).avatar;
            store.users.add(u);
            return u;
        }
    }

    /** A post with two pictures, a goods tag on each, a topic and a place. */
    private Store.Post post(Store.User author) {
        synchronized (store) {
            Store.Post p = new Store.Post();
            p.id = store.nextId(store.posts);
            p.userId = author.id;
            p.information = "测试帖子" + p.id;
            // The two pictures are borrowed from users 1 and 2, so the store must hold at least
            // three users; img, the cover, is the first of them.
            p.pics = new ArrayList<>(Arrays.asList(store.users.get(1).avatar, store.users.get(2).avatar));
            p.img = p.pics.get(0);
            p.width = 720;
            p.height = 960;
            // The first topic and the place are what the detail test expects to see shown.
            p.topicId = store.topics.get(0).id;
            p.address = "人民广场";
            p.lat = "31.2304";
            p.lon = "121.4737";
            // Tags the first two stored goods, one per picture index 0 and 1; the name of goods 0
            // is checked on the detail.
            for (int i = 0; i < 2; i++) {
                Store.Tag tag = new Store.Tag();
                tag.picId = i;
                tag.goodId = String.valueOf(store.goods.get(i).id);
                p.tags.add(tag);
            }
            // Stamped with the current time; home() waits for this post's text in the feed.
            p.time = Store.now();
            store.posts.add(p);
            return p;
        }
    }

    private Store.Comment comment(Store.Post p, Store.User u, int replyTo, String note) {
        synchronized (store) {
            // replyTo 0 gives a top-level comment; otherwise it is the id of the comment answered.
            return store.addComment(p, u, replyTo, note, Store.now());
        }
    }

    /**
     * Finds a comment by its text, or returns null; the tests give each comment a distinct text so
     * the match is exact.
     */
    private Store.Comment stored(String note) {
        synchronized (store) {
            for (Store.Comment c : store.comments) {
                if (c.note.equals(note)) {
                    return c;
                }
            }
            return null;
        }
    }

    private boolean has(java.util.List<Store.Link> links, Store.User u, int target) {
        synchronized (store) {
            return Store.has(links, u.id, target);
        }
    }

    // ---- ways in

    private void home(Store.Post p) {
        app.launch();
        // Waits until the feed shows this post's text, not just until the main screen is up.
        app.waitUntil(() -> app.front() instanceof MainActivity && app.texts().contains(p.information));
    }

    /** The detail, opened as a push opens it (BridgeWebActionActivity action 10003). */
    private void detail(Store.Post p) {
        // The activity is named by a string, and the data extra is JSON carrying action 10003 and
        // the post id.
        app.start(new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.jalratra.fanr.module.web.BridgeWebActionActivity")
                .putExtra("data", "{\"action\":\"10003\",\"id\":\"" + p.id + "\"}"));
        app.waitUntil(() -> app.front() instanceof BBSDetailActivity && app.texts().contains(p.information));
    }

    private String text(String id) {
        return ((TextView) app.find(id)).getText().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private String clipboard() {
        ClipboardManager cm = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** Scrolls the list a finger's drag at a time (the next page loads at its end) until the condition holds. */
    private void scrollUntil(String list, java.util.function.BooleanSupplier condition) {
        // At most 30 drags of 600 px, 300 ms apart, stopping early once the condition holds; the
        // final assert fails the test if it never does.
        for (int i = 0; i < 30 && !condition.getAsBoolean(); i++) {
            app.swipe(list, 0, -600);
            app.waitMs(300);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The feed's comment sheet of the first row. */
    private void sheet(String shows) {
        // Opens the sheet from the comment button of row 0, then waits for the given text in it.
        app.click("discover_item_comments_2", 0);
        app.waitUntil(() -> app.texts().contains(shows));
    }

    private void sheetSend(String note) {
        app.text("et_input_message", note);
        app.click("tv_send");
        // Waits for both the store and the screen, so the sent comment is known to have been saved
        // and shown.
        app.waitUntil(() -> stored(note) != null && app.texts().contains(note));
    }

    // ---- post detail

    @Test
    public void detailShowsThePostAndStoresLikeFavouriteFollow() {
        Store.User author = user("作者"), me = user("看客");
        Store.Post p = post(author);
        app.loginAs(me.mobile, "123456");
        // Registered only in this test, so followEvents counts this test's follows alone.
        EventBus.getDefault().register(this);
        detail(p);
        String shown = app.texts();
        // "1/2" is the picture counter for the post's two pictures.
        for (String s : new String[]{author.name, store.topics.get(0).title, "1/2", store.goods.get(0).name, "人民广场"}) {
            assertTrue(s, shown.contains(s));
        }

        app.click("bbs_detail_item_collection_holder");
        app.waitUntil(() -> has(store.postLikes, me, p.id));
        assertEquals("1", text("bbs_detail_item_collection_num"));
        app.click("bbs_detail_item_real_collection_holder");
        app.waitUntil(() -> has(store.favourites, me, p.id) && "1".equals(text("bbs_detail_item_collection_real_num")));
        app.click("bbs_detail_follow");
        app.waitUntil(() -> has(store.follows, me, author.id) && app.find("bbs_detail_follow").isSelected());
        // Exactly one event for the one follow.
        assertEquals(1, followEvents);

        // pull to refresh shows what changed meanwhile
        synchronized (store) {
            // Another user's like is added behind the screen, so the count goes to 2 only after
            // the drag down on the scroll view reloads it.
            Store.set(store.postLikes, author.id, p.id, true);
        }
        app.swipe("scroll", 0, 700);
        app.waitUntil(() -> "2".equals(text("bbs_detail_item_collection_num")));
    }

    @Test
    public void videoPostPlaysFromTheDetail() {
        Store.User author = user("作者");
        Store.Post p = post(author);
        synchronized (store) {
            // Type 2 turns the post into a video, with the clip path as its only picture; tapping
            // the video carries that path to the next screen.
            p.type = 2;
            p.pics = new ArrayList<>(Arrays.asList("http://127.0.0.1/v/clip.mp4"));
        }
        detail(p);
        app.click("video_bg");
        assertEquals("http://127.0.0.1/v/clip.mp4", app.front().getIntent().getStringExtra("videopath"));
    }

    // ---- reading comments

    @Test
    public void commentsAreReadInTheSheetTheDetailAndBothCommentScreens() {
        Store.User author = user("作者"), a = user("甲"), b = user("乙");
        Store.Post p = post(author);
        // One top-level comment with three replies, then 20 more top-level comments (2 to 21), so
        // 21 top-level comments in all.
        Store.Comment first = comment(p, a, 0, "第一条评论");
        for (int i = 0; i < 3; i++) {
            comment(p, b, first.id, "回复" + i);
        }
        for (int i = 2; i <= 21; i++) {
            comment(p, a, 0, "评论" + i);
        }
        app.loginAs(b.mobile, "123456");
        home(p);
        // the sheet: 20 a page, the next page when scrolled to the end; 2 replies, then "more"
        sheet("评论21");
        // The first comment is the oldest top-level one and sits on the sheet's second page; with
        // two replies shown, one is left, hence the (1).
        scrollUntil("dialog_bottomsheet_rv_lists", () -> app.texts().contains("第一条评论") && app.texts().contains("查看更多(1)"));
        // The third reply only shows after tapping more.
        assertFalse(app.texts().contains("回复2"));
        app.click("tv_more");
        app.waitUntil(() -> app.texts().contains("回复2"));
        app.back();

        // the detail shows the first 8 and a footer to all of them
        detail(p);
        app.waitUntil(() -> app.texts().contains("评论21")); // the comments arrive after the post
        app.click("bbs_detail_comments_footer");
        // The total is the 21 top-level comments; the three replies are not counted.
        app.waitUntil(() -> app.front() instanceof CommentsActivity && app.texts().contains("共21条评论"));
        scrollUntil("all_comments_rv", () -> app.texts().contains("第一条评论"));
        app.click("bbs_detail_comments_level2_footer_text");
        // The thread screen shows all three replies of the first comment.
        app.waitUntil(() -> app.front() instanceof CommentsDetailActivity && app.texts().contains("3条回复") && app.texts().contains("回复2"));
    }

    // ---- commenting and replying

    @Test
    public void sheetCommentReplyAndReplyToReplyAreStoredWithTheirParents() {
        Store.User author = user("作者"), a = user("甲"), me = user("我");
        Store.Post p = post(author);
        Store.Comment c = comment(p, a, 0, "原评论");
        Store.Comment r = comment(p, author, c.id, "作者的回复");
        app.loginAs(me.mobile, "123456");
        home(p);
        sheet("作者的回复");

        // Row 0 is the comment c; replying to it makes c the direct target (typePid).
        app.click("rl_group", 0);
        sheetSend("回复评论");
        assertEquals(c.id, stored("回复评论").typePid);

        // Row 1 is the author's reply r. A reply to it keeps r as the direct target in typePid and
        // c, the top-level comment, in pid.
        app.click("rl_group", 1);
        sheetSend("回复回复");
        assertEquals(r.id, stored("回复回复").typePid);
        assertEquals(c.id, stored("回复回复").pid);

        // a new comment after a long-press on a reply is a top-level one
        app.longClick("rl_group", 1);
        app.click("menu_cancel");
        app.click("ll_comment");
        // Send stays disabled while the input is empty.
        assertFalse(app.find("tv_send").isEnabled());
        sheetSend("新评论");
        assertEquals(0, stored("新评论").pid);
        // The sheet's total counts replies too: c, r and the three sent here make 5.
        assertTrue(app.texts().contains("共5条评论"));
    }

    @Test
    public void commentingWithoutLoginOpensLogin() {
        Store.Post p = post(user("作者"));
        home(p);
        app.click("discover_item_comments_2", 0);
        assertTrue(app.front() instanceof LoginActivity);
    }

    @Test
    public void detailAndCommentScreensSendCommentsAndReplies() {
        Store.User author = user("作者"), a = user("甲"), me = user("我");
        Store.Post p = post(author);
        Store.Comment c = comment(p, a, 0, "原评论");
        app.loginAs(me.mobile, "123456");
        detail(p);
        app.click("bbs_detail_comments_2");
        // Publishing with an empty input only shows the please-input toast.
        app.click("bbs_detail_publish");
        assertEquals(app.front().getString(R.string.pleaseInput), toast());
        app.text("bbs_detail_et", "详情评论");
        app.click("bbs_detail_publish");
        app.waitUntil(() -> stored("详情评论") != null && app.texts().contains("详情评论"));
        assertEquals(0, stored("详情评论").pid);
        // Row 0 is now the new comment, so row 1 is c; its reply has pid c.id.
        app.click("bbs_detail_comments_comment_iv", 1);
        app.text("bbs_detail_et", "详情回复");
        app.click("bbs_detail_publish");
        app.waitUntil(() -> stored("详情回复") != null && app.texts().contains("详情回复"));
        assertEquals(c.id, stored("详情回复").pid);

        // the reply thread: reply to the comment, then to a reply
        app.click("bbs_detail_comments_level2_holder", 0);
        app.waitUntil(() -> app.front() instanceof CommentsDetailActivity && app.texts().contains("详情回复"));
        app.click("comments_detail_main_comment_comment_iv");
        app.text("bbs_detail_et", "线程回复");
        app.click("bbs_detail_publish");
        // The thread now holds the earlier reply and this one.
        app.waitUntil(() -> app.texts().contains("线程回复") && app.texts().contains("2条回复"));
        assertEquals(c.id, stored("线程回复").typePid);
        Store.Comment target = stored("详情回复");
        // In the thread, row 0 is the reply sent from the detail, which becomes the direct target
        // of the next one.
        app.click("bbs_detail_comments_comment_iv", 0);
        app.text("bbs_detail_et", "回复线程里的回复");
        app.click("bbs_detail_publish");
        app.waitUntil(() -> app.texts().contains("回复线程里的回复"));
        assertEquals(target.id, stored("回复线程里的回复").typePid);
    }

    @Test
    public void aCommentThatFailsIsKeptAndSaidOnBothCommentScreens() {
        Store.User author = user("作者"), a = user("甲"), me = user("我");
        Store.Post p = post(author);
        Store.Comment c = comment(p, a, 0, "原评论");
        for (int i = 0; i < 3; i++) {
            comment(p, a, c.id, "回复" + i);
        }
        app.loginAs(me.mobile, "123456");
        // Opens the all-comments screen straight from an intent carrying the post id as a string.
        app.start(new Intent(RuntimeEnvironment.getApplication(), CommentsActivity.class).putExtra("bbs_id", "" + p.id));
        app.waitUntil(() -> app.texts().contains("原评论"));
        app.click("bbs_detail_comments_level2_footer_text");
        app.waitUntil(() -> app.front() instanceof CommentsDetailActivity && app.texts().contains("回复2"));
        synchronized (store) {
            store.deletePost(p); // its author deletes the post meanwhile
        }
        for (String button : new String[]{"comments_detail_main_comment_comment_iv", "bbs_detail_comments_comment_iv"}) {
            // The first pass replies in the thread's head comment, the second to the reply in row
            // 0.
            app.click(button, 0);
            app.text("bbs_detail_et", "没发出去的" + button);
            app.click("bbs_detail_publish");
            app.waitUntil(() -> "评论失败".equals(toast()));
            app.click(button, 0); // the editor opens again with the text
            assertEquals("没发出去的" + button, text("bbs_detail_et"));
            // Clears the toast so the next pass waits for its own failure message.
            ShadowToast.reset();
            app.back();
        }
    }

    // ---- liking a comment

    @Test
    public void likingACommentIsStoredAndUndone() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        Store.Comment c = comment(p, author, 0, "点赞我");
        app.loginAs(me.mobile, "123456");
        home(p);
        sheet("点赞我");
        // The first tap stores the like and shows the count 1; the second removes it.
        app.click("ll_like", 0);
        app.waitUntil(() -> has(store.commentLikes, me, c.id));
        assertEquals("1", text("tv_like_count"));
        app.click("ll_like", 0);
        app.waitUntil(() -> !has(store.commentLikes, me, c.id));
    }

    // ---- long-press a comment

    @Test
    public void longPressCopiesReportsOthersAndDeletesOwn() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        Store.Comment other = comment(p, author, 0, "别人的评论");
        Store.Comment mine = comment(p, me, 0, "我的评论");
        app.loginAs(me.mobile, "123456");
        home(p);
        sheet("别人的评论");

        // The newer comment is in row 0, so row 1 is the other user's; its menu has no delete
        // entry.
        app.longClick("rl_group", 1);
        assertFalse(app.texts().contains(app.front().getString(R.string.home_delete)));
        // The first entry copies the comment text.
        app.click("menu_1");
        assertEquals("别人的评论", clipboard());
        app.longClick("rl_group", 1);
        app.click("menu_2");
        ReportActivity report = app.front(ReportActivity.class);
        // The second entry opens the report screen with the comment id as a string.
        assertEquals(String.valueOf(other.id), report.getIntent().getStringExtra("comments_id"));
        app.back();

        app.longClick("rl_group", 0);
        // On my own comment in row 0, the third entry deletes it from both the screen and the
        // store.
        app.click("menu_3");
        app.waitUntil(() -> !app.texts().contains("我的评论"));
        synchronized (store) {
            assertEquals(null, store.comment(mine.id));
        }
    }

    @Test
    public void deletingASheetCommentThenPagingShowsNoCommentTwice() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        comment(p, me, 0, "第一条评论");
        for (int i = 2; i <= 21; i++) {
            comment(p, me, 0, "评论" + i);
        }
        // 22 comments, so the sheet needs a second page; the one to delete is the newest, in row
        // 0.
        comment(p, me, 0, "要删的评论");
        app.loginAs(me.mobile, "123456");
        home(p);
        sheet("要删的评论");
        app.longClick("rl_group", 0);
        app.click("menu_3");
        app.waitUntil(() -> !app.texts().contains("要删的评论"));
        // After the delete, the sheet pages on to the oldest comment.
        scrollUntil("dialog_bottomsheet_rv_lists", () -> app.texts().contains("第一条评论"));
        List<String> notes = new ArrayList<>();
        for (Object row : ((BaseQuickAdapter<?, ?>) ((RecyclerView) app.find("dialog_bottomsheet_rv_lists")).getAdapter()).getData()) {
            if (row instanceof CommentsResponse.Comment) {
                notes.add(((CommentsResponse.Comment) row).getNote());
            }
        }
        // The notes are distinct, so the set has as many entries as the list; on failure the
        // message lists them.
        assertEquals(notes.toString(), new HashSet<>(notes).size(), notes.size());
    }

    // ---- report

    @Test
    public void reportingAPostIsStored() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        app.loginAs(me.mobile, "123456");
        detail(p);
        app.click("bbs_detail_report");
        app.front(ReportActivity.class);
        // Submitting with no reason chosen keeps the report screen in front.
        app.click("report_submit");
        // The second reason is stored as type "2".
        app.click("nameView", 1);
        app.text("report_content", "低俗内容");
        app.click("report_submit");
        app.waitUntil(() -> app.front() instanceof BBSDetailActivity);
        synchronized (store) {
            Store.Report r = store.reports.get(store.reports.size() - 1);
            assertEquals(String.valueOf(p.id), r.bbsId);
            assertEquals("2", r.type);
            assertEquals("低俗内容", r.report);
            assertEquals(me.id, r.userId);
        }
    }

    @Test
    public void reportingFromTheDetailsShareSheetIsStored() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        app.loginAs(me.mobile, "123456");
        detail(p);
        app.click("bbs_detail_item_share_holder");
        // The share sheet's report entry leads to the same report screen, where the first reason
        // is picked.
        app.click("report");
        app.click("nameView", 0);
        app.click("report_submit");
        app.waitUntil(() -> app.front() instanceof BBSDetailActivity);
        synchronized (store) {
            assertEquals(String.valueOf(p.id), store.reports.get(store.reports.size() - 1).bbsId);
        }
    }

    // ---- likers

    @Test
    public void likersArePagedAndCanBeFollowed() {
        Store.User author = user("作者"), me = user("我");
        Store.Post p = post(author);
        Store.User newest = null;
        // 21 likers, the last one made being the newest; the first page of the list holds 20.
        for (int i = 0; i < 21; i++) {
            newest = user("赞");
            synchronized (store) {
                Store.set(store.postLikes, newest.id, p.id, true);
            }
        }
        Store.User liker = newest;
        app.loginAs(me.mobile, "123456");
        home(p);
        app.click("zan_bg", 0);
        FansActivity fans = app.front(FansActivity.class);
        assertEquals(fans.getString(R.string.label_like_user, "21"), text("title"));
        ListView list = (ListView) app.find("listView");
        // The list's count includes footer rows, so they are subtracted.
        app.waitUntil(() -> list.getCount() - list.getFooterViewsCount() == 20);

        // the newest liker is the first row
        app.click("btn_focus", 0);

        app.waitUntil(() -> has(store.follows, me, liker.id));
        app.click("btn_focus", 0);
        app.waitUntil(() -> !has(store.follows, me, liker.id));

        // Reaching the end loads the 21st liker.
        scrollUntil("listView", () -> list.getCount() - list.getFooterViewsCount() == 21);
        // The count must still be 21 after 1.5 s, so no row is added twice by a further load.
        app.waitMs(1500);
        assertEquals(21, list.getCount() - list.getFooterViewsCount());
    }

    // ---- map

    @Test
    public void mapShowsThePlaceAndSaysNoMapAppIsInstalled() {
        Store.Post p = post(user("作者"));
        home(p);
        app.click("home_location", 0);
        MapActivity map = app.front(MapActivity.class);
        assertEquals("人民广场", text("title"));
        // The tap lands 10 px above the map view's centre; with no map app installed it only shows
        // a toast and the map screen stays in front.
        app.tap("map", 0, -10);
        assertEquals("您的手机暂未安装地图应用", toast());
        assertTrue(map == app.front());
    }

    // ---- pictures

    @Test
    public void picturesOpenFullScreen() {
        Store.Post p = post(user("作者"));
        detail(p);
        app.click("imageview", 0);
        ImageDetailActivity viewer = app.front(ImageDetailActivity.class);
        // The viewer receives the post's picture list, and its pager has one page per picture.
        assertEquals(p.pics, viewer.getIntent().getStringArrayListExtra("img_list"));
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) app.find("goods_img_detail_vp")).getAdapter().getCount());
        app.back();

        app.start(new Intent(RuntimeEnvironment.getApplication(), ImageDetailActivity.class)
                .putStringArrayListExtra("img_list", new ArrayList<>(p.pics)).putExtra("position", 1));
        // The position extra picks the start page, here the second.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) app.find("goods_img_detail_vp")).getCurrentItem());
    }

    // ---- share

    @Test
    public void sharingRecordsTheShareAndSaysWhatIsMissing() {
        Store.User author = user("作者");
        Store.Post p = post(author);
        detail(p);
        // Each share channel with the toast shown when its app is absent; the share is still
        // counted.
        String[][] channels = {{"share_wechat_friends", "请先安装微信客户端"}, {"share_wechat_moments", "请先安装微信客户端"},
                {"share_qq", "您还没有安装QQ，请先安装QQ客户端"}, {"share_weibo", "未安装微博，分享失败"}};
        for (int i = 0; i < channels.length; i++) {
            app.click("bbs_detail_item_share_holder");
            app.click(channels[i][0]);
            String said = channels[i][1];
            int n = i + 1;
            TextView shares = app.front().findViewById(R.id.bbs_detail_item_share_num);
            // The share must show in the store's share count and on screen, e.g. 1 after the first
            // channel and 4 after the last.
            app.waitUntil(() -> said.equals(toast()) && p.shareNum == n && String.valueOf(n).equals(shares.getText().toString()));
        }
        app.click("bbs_detail_item_share_holder");
        app.click("generate_http");
        // The copied link ends in the post id.
        assertTrue(clipboard().endsWith("/" + p.id));
    }

    // ---- poster

    @Test
    public void posterShowsThePostWithItsQrCodeAndIsSaved() throws Exception {
        Store.User author = user("作者");
        Store.Post p = post(author);
        home(p);
        app.click("bbs_share", 0);
        app.click("generate_poster");
        GeneratePosterActivity poster = app.front(GeneratePosterActivity.class);
        app.waitUntil(() -> app.find("buttom_view").getVisibility() == View.VISIBLE);
        assertTrue(app.texts().contains(p.information));
        assertTrue(app.texts().contains(author.name));
        Bitmap qr = ((BitmapDrawable) ((ImageView) app.find("img")).getDrawable()).getBitmap();
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // Reads the shown QR bitmap's ARGB pixels and decodes them with ZXing, so the check is on
        // the link the code really carries.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px)))).getText();
        assertEquals("https://h5.app.example/post-details/" + p.id, link);

        app.click("save_photo");
        // Saving writes the poster into imgCreate under the external cache directory.
        File png = new File(new File(poster.getExternalCacheDir(), "imgCreate"), "imgCreate.png");
        assertTrue(png.length() > 0);
        // The last broadcast must ask the media scanner to scan the file.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
    }

    // ---- deleting asks first

    @Test
    public void deletingOwnPostFromTheDetailAsksFirst() {
        Store.User me = user("作者");
        Store.Post p = post(me);
        app.loginAs(me.mobile, "123456");
        detail(p);
        app.click("bbs_detail_manager");
        app.click("delete_bbs");
        assertTrue(app.texts().contains(app.front().getString(R.string.sure_to_delete_bbs)));
        // Cancelling the confirm dialog must keep the post in the store.
        app.click("cancel");
        synchronized (store) {
            assertNotNull(store.post(p.id));
        }
        app.click("bbs_detail_item_share_holder"); // the share sheet's 删除 asks the same way
        app.click("delete");
        // The share sheet's delete leads to the same confirmation; confirming deletes the post and
        // closes the detail.
        app.click("delete_bbs");
        app.click("confirm");
        app.waitUntil(() -> !(app.front() instanceof BBSDetailActivity));
        synchronized (store) {
            assertEquals(null, store.post(p.id));
        }
    }
}
