/*
 * End-to-end tests of the home tab's recommended and follow feeds and the actions on their rows,
 * driving MainActivity through AppDriver and checking the test server's Store. The posts and users
 * that a test creates are recorded in made and people. tearDown removes them along with their
 * follow links, so later tests see only the seeded feed. Every read or change of the store happens
 * under its lock, because the running server uses the same objects.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalratra.core.data.net.RetrofitManager;
import com.jalratra.core.utils.SPUtils;
import com.jalratra.fanr.module.home.FansActivity;
import com.jalratra.fanr.module.home.MapActivity;
import com.jalratra.fanr.module.home.SearchActivity;
import com.jalratra.fanr.module.home.TopicDetailFragment;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.LoginActivity;
import com.jalratra.fanr.my.fragment.TagsFragment;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import xyz.doikki.videoplayer.player.VideoView;

/** The home tab's feeds and what a user does on their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeFeedTest {
    private AppDriver app;
    /**
     * The one server store shared by all tests; the lists below track what this test adds to it.
     */
    private final Store store = AppDriver.server().store;
    private final java.util.List<Store.Post> made = new java.util.ArrayList<>();
    private final java.util.List<Store.User> people = new java.util.ArrayList<>();

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
        synchronized (store) { // what this test made goes, so other tests see the seed's feed
            for (Store.Post p : made) {
                store.deletePost(p);
            }
            for (Store.User u : people) {
                store.users.remove(u);
                // A removed user's follow links are dropped in both directions, as follower and as
                // target.
                store.follows.removeIf(l -> l.user == u.id || l.target == u.id);
            }
        }
    }

    /** A post made now (so it heads the recommended feed): a picture, or a video with a cover. */
    private Store.Post post(int userId, String text, boolean video) {
        synchronized (store) {
            Store.Post p = new Store.Post();
            p.id = store.nextId(store.posts);
            p.userId = userId;
            p.information = text;
            // Type 2 is a video and 1 a picture; a video's file is the avatar URL with .png
            // swapped for .mp4, and the avatar stays as its cover.
            p.type = video ? 2 : 1;
            p.img = store.users.get(0).avatar;
            p.pics.add(video ? p.img.replace(".png", ".mp4") : p.img);
            p.width = 720;
            p.height = 960;
            // Topic 2 and the place 外滩 show on the row; the coordinates come back later as
            // MapActivity's extras.
            p.topicId = 2;
            p.address = "外滩";
            p.lat = "31.2400";
            p.lon = "121.4900";
            // Adding the post count gives posts made one after another increasing times even when
            // now() returns the same value.
            p.time = Store.now() + store.posts.size();
            store.posts.add(p);
            made.add(p);
            return p;
        }
    }

    private Store.User newUser(String name) {
        synchronized (store) {
            Store.User u = new Store.User();
            u.id = store.nextId(store.users);
            u.name = name;
            u.avatar = store.users.get(0).avatar;
            store.users.add(u);
            people.add(u);
            return u;
        }
    }

    private boolean stored(java.util.List<Store.Link> links, int user, int target) {
        synchronized (store) {
            // True when the list holds a link from user to target.
            return Store.has(links, user, target);
        }
    }

    private void openHome(String shown) {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // Waits until the given text is on screen, which means the feed has loaded.
        app.waitUntil(() -> app.texts().contains(shown));
    }

    private void scrollToEnd(String list) {
        // Swipes up at most 60 times, 100 ms apart, until the end row's 没有更多了 shows; the caller
        // asserts that it was reached.
        for (int i = 0; i < 60 && !app.texts().contains("没有更多了"); i++) {
            app.swipe(list, 0, -1000);
            app.waitMs(100);
        }
    }

    private int rows(String list) {
        // Counts adapter items, which include the rows that are not posts.
        return ((RecyclerView) app.find(list)).getAdapter().getItemCount();
    }

    @Test
    public void recommendedFeedShowsPostsRefreshesAndPages() {
        Store.User author = newUser("首页作者");
        Store.Post p = post(author.id, "推荐流第一帖", false);
        synchronized (store) {
            Store.Tag tag = new Store.Tag();
            tag.goodId = "1";
            p.tags.add(tag);
            // A like from user 2, so the row shows a like count of 1.
            Store.set(store.postLikes, 2, p.id, true);
        }
        openHome("推荐流第一帖");
        String shown = app.texts();
        // The row shows the author, the topic title, the place, the tagged good's name and another
        // topic from the strip.
        assertTrue(shown.contains("首页作者") && shown.contains("今日穿搭") && shown.contains("外滩")
                && shown.contains(store.goods(1).name) && shown.contains("周末去哪儿"));
        assertEquals("1", ((TextView) app.find("bbszan_num")).getText().toString());

        post(author.id, "下拉刷新出来的帖子", false);
        // Swiping down 700 px pulls the list to refresh.
        app.swipe("discover_rv", 0, 700);
        app.waitUntil(() -> app.texts().contains("下拉刷新出来的帖子"));

        scrollToEnd("discover_rv");
        assertTrue(app.texts().contains("没有更多了"));
        synchronized (store) {
            assertTrue(store.posts.size() > 8);
            // Every post in the store is listed plus two extra rows, the topic row and the end row
            // also counted in the failed-load test.
            assertEquals(store.posts.size() + 2, rows("discover_rv"));
        }
    }

    @Test
    public void followFeedNeedsLoginThenListsFollowedAuthorsWithRefreshAndPaging() {
        openHome("推荐");
        app.click("follow");
        // The follow tab needs a login, so while logged out it opens LoginActivity; the driver is
        // then closed and a logged-in one is made.
        assertTrue(app.front() instanceof LoginActivity);
        app.close();

        Store.User followed = newUser("被关注的人");
        Store.User other = newUser("没关注的人");
        // Nine posts, so the paging check below has more than eight to list.
        for (int i = 0; i < 9; i++) {
            post(followed.id, "关注流帖子" + i, false);
        }
        post(other.id, "不该出现在关注流", false);
        synchronized (store) {
            // Seeded user 1, who logs in as 13800000001, follows only the first new author.
            Store.set(store.follows, 1, followed.id, true);
        }
        app = new AppDriver().loginAs("13800000001", "123456");
        openHome("推荐");
        app.click("follow");
        app.waitUntil(() -> app.texts().contains("关注流帖子8"));
        assertFalse(app.texts().contains("不该出现在关注流"));

        post(followed.id, "关注流刷新出来的", false);
        app.swipe("discover_follow_rv", 0, 700);
        app.waitUntil(() -> app.texts().contains("关注流刷新出来的"));

        scrollToEnd("discover_follow_rv");
        int posts = 0;
        synchronized (store) {
            for (Store.Post q : store.posts) {
                // Counts every post whose author user 1 follows; all of them must be listed, plus
                // the two extra rows.
                posts += Store.has(store.follows, 1, q.userId) ? 1 : 0;
            }
        }
        assertTrue(posts > 8);
        assertEquals(posts + 2, rows("discover_follow_rv"));
    }

    @Test
    public void topicStripOpensTopicPageAndTopicList() {
        openHome("更多话题");
        // The first topic's title must match the topic whose id is passed to TopicDetailFragment.
        String title = ((TextView) app.find("topicView", 0)).getText().toString();
        app.click("topicView", 0);
        JumpActivity jump = app.front(JumpActivity.class);
        assertEquals(TopicDetailFragment.class.getName(), jump.getIntent().getStringExtra("fragment"));
        String topicId = jump.getIntent().getBundleExtra("data").getString("topicId");
        synchronized (store) {
            assertEquals(title, store.topic(Integer.parseInt(topicId)).title);
        }
        app.back();
        // Index 3 opens the topic list as TagsFragment with pageType 1.
        app.click("topicView", 3);
        jump = app.front(JumpActivity.class);
        assertEquals(TagsFragment.class.getName(), jump.getIntent().getStringExtra("fragment"));
        assertEquals(1, jump.getIntent().getBundleExtra("data").getInt("pageType"));
    }

    @Test
    public void likeWithoutLoginOpensLogin() {
        post(2, "未登录点赞", false);
        openHome("未登录点赞");
        app.click("bbs_zan", 0);
        assertTrue(app.front() instanceof LoginActivity);
    }

    @Test
    public void likeAndUnlikeAreStored() {
        Store.Post p = post(2, "点赞这一帖", false);
        app.loginAs("13800000001", "123456");
        openHome("点赞这一帖");
        // Liking stores a link for user 1 and marks the button and count as liked.
        app.click("bbs_zan", 0);
        app.waitUntil(() -> stored(store.postLikes, 1, p.id));
        assertTrue(app.find("bbs_zan", 0).isSelected());
        assertEquals("1", ((TextView) app.find("discover_item_collection_num", 0)).getText().toString());

        app.swipe("discover_rv", 0, 700); // a reload shows the same
        app.waitMs(500);
        assertTrue(app.find("bbs_zan", 0).isSelected());
        app.click("bbs_zan", 0);
        app.waitUntil(() -> !stored(store.postLikes, 1, p.id));
        assertFalse(app.find("bbs_zan", 0).isSelected());
    }

    @Test
    public void feedReloadsAfterLoginWithTheUsersLikes() {
        Store.Post p = post(2, "登录前后这一帖", false);
        synchronized (store) {
            Store.set(store.postLikes, 3, p.id, true); // Lily likes it
        }
        openHome("登录前后这一帖");
        assertFalse(app.find("bbs_zan", 0).isSelected());
        // A like tapped while logged out leads to login; after the WeChat login as Lily the feed
        // reloads and shows her like as selected.
        app.click("bbs_zan", 0);
        app.front(LoginActivity.class);
        app.click("button1"); // 微信登录
        app.wechat("lily");
        app.waitUntil(() -> app.front() instanceof MainActivity && app.find("bbs_zan", 0).isSelected());
    }

    @Test
    public void commentsSentFromTheSheetStayCountedOnTheRowAndTheReopenedSheet() {
        post(2, "评论计数这一帖", false);
        app.loginAs("13800000001", "123456");
        openHome("评论计数这一帖");
        // Opens the comment sheet for the first row; each comment is sent and waited for in turn.
        app.click("discover_item_comments_2", 0);
        for (String note : new String[]{"第一条", "第二条"}) {
            app.click("ll_comment");
            app.text("et_input_message", note);
            app.click("tv_send");
            app.waitUntil(() -> app.texts().contains(note));
        }
        assertTrue(app.texts().contains("共2条评论"));
        app.back();
        // After the sheet closes the row's count reads 2, and reopening the sheet still says
        // 共2条评论.
        assertEquals("2", ((TextView) app.find("discover_item_comments", 0)).getText().toString());
        app.click("discover_item_comments_2", 0);
        assertTrue(app.texts().contains("共2条评论"));
    }

    @Test
    public void favouriteAndUnfavouriteAreStored() {
        Store.Post p = post(2, "收藏这一帖", false);
        app.loginAs("13800000001", "123456");
        openHome("收藏这一帖");
        app.click("bbs_collect", 0);
        app.waitUntil(() -> app.find("bbs_collect", 0).isSelected());
        assertTrue(stored(store.favourites, 1, p.id));
        app.click("bbs_collect", 0);
        app.waitUntil(() -> !app.find("bbs_collect", 0).isSelected());
        assertFalse(stored(store.favourites, 1, p.id));
    }

    @Test
    public void followAndUnfollowAuthor() {
        Store.User author = newUser("可关注作者");
        post(author.id, "关注这位作者", false);
        app.loginAs("13800000001", "123456");
        openHome("关注这位作者");
        app.click("discover_follow", 0);
        app.waitUntil(() -> stored(store.follows, 1, author.id));
        app.waitMs(300);
        // Once followed, the row's button shows the more icon; the short wait lets the row redraw.
        assertEquals(R.drawable.icon_more, shadowOf(((ImageView) app.find("discover_follow", 0)).getDrawable()).getCreatedFromResId());

        app.click("follow");
        app.waitUntil(() -> app.texts().contains("关注这位作者"));
        // On the follow feed the same button opens a menu whose cancel_follow removes the follow.
        app.click("discover_follow", 0);
        app.click("cancel_follow");
        app.waitUntil(() -> !stored(store.follows, 1, author.id));
        app.waitUntil(() -> !app.texts().contains("关注这位作者")); // the follow feed reloads
    }

    @Test
    public void deleteOwnPostAfterConfirm() {
        Store.Post p = post(1, "要删除的帖子", false);
        app.loginAs("13800000001", "123456");
        openHome("要删除的帖子");
        // On a post of one's own the button offers delete, which asks for confirmation first.
        app.click("discover_follow", 0);
        app.click("delete");
        assertTrue(app.texts().contains(app.front().getString(R.string.sure_to_delete_bbs)));
        app.click("confirm");
        app.waitUntil(() -> app.texts().contains("推荐") && !app.texts().contains("要删除的帖子"));
        synchronized (store) {
            assertEquals(null, store.post(p.id));
        }
    }

    @Test
    public void feedVideoPlaysInViewAndPausesOutOfView() {
        // On wifi a video plays when scrolled into view, without asking.
        app.network("wifi");
        post(2, "自动播放的视频", true);
        openHome("自动播放的视频");
        VideoView video = (VideoView) app.find("videoView", 0);
        assertFalse(video.isPlaying());
        // A 340 px swipe up brings the video row into view, where it starts playing; two further
        // 900 px swipes move it out and it is paused.
        app.swipe("discover_rv", 0, -340);
        app.waitUntil(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
        app.swipe("discover_rv", 0, -900);
        app.swipe("discover_rv", 0, -900);
        assertEquals(VideoView.STATE_PAUSED, video.getCurrentPlayState());
    }

    @Test
    public void mobileNetworkWarnsOnceAndStoresTheChoice() {
        // On a mobile network the app warns before playing video.
        app.network("mobile");
        post(2, "移动网络下的视频", true);
        app.launch();
        String warning = RuntimeEnvironment.getApplication().getString(R.string.no_wifi);
        app.waitUntil(() -> app.texts().contains(warning));
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.dialogTitle);
            // Counts only showing dialogs with this title, so a warning shown twice would fail the
            // check for exactly one.
            shown += d.isShowing() && message != null && warning.contentEquals(message.getText()) ? 1 : 0;
        }
        assertEquals(1, shown);
        app.click("confirm");
        assertFalse(app.texts().contains(warning));
        // Confirming stores isNoWifiPlay as false in the flags preferences; the default of true
        // would be read if nothing had been stored.
        assertFalse(new SPUtils("flags").getBoolean("isNoWifiPlay", true));
    }

    @Test
    public void searchBoxPlaceLabelAndLikersRowOpenTheirScreens() {
        Store.Post p = post(2, "入口测试帖", false);
        synchronized (store) {
            Store.set(store.postLikes, 3, p.id, true);
        }
        openHome("入口测试帖");
        app.click("searchView");
        // The search box needs a login.
        assertTrue(app.front() instanceof LoginActivity);
        app.close();

        app = new AppDriver().loginAs("13800000001", "123456");
        openHome("入口测试帖");
        app.click("searchView");
        assertTrue(app.front() instanceof SearchActivity);
        app.back();
        // The search icon in the title bar also opens SearchActivity.
        app.click("discover_title_search");
        assertTrue(app.front() instanceof SearchActivity);
        app.back();

        app.click("home_location", 0);
        Activity map = app.front(MapActivity.class);
        // The map gets the post's coordinates as strings under lat and log, together with the
        // place name.
        assertEquals("31.2400", map.getIntent().getStringExtra("lat"));
        assertEquals("121.4900", map.getIntent().getStringExtra("log"));
        assertEquals("外滩", map.getIntent().getStringExtra("address"));
        app.back();

        // zan_bg opens the likers of this post, which lists Lily from the like set above.
        app.click("zan_bg", 0);
        Activity fans = app.front(FansActivity.class);
        assertEquals(String.valueOf(p.id), fans.getIntent().getStringExtra("bbs_id"));
        app.waitUntil(() -> app.texts().contains("Lily"));
    }

    @Test
    public void failedLoadShowsNetworkErrorWithoutCrash() throws Exception {
        RetrofitManager.getInstance(); // the raw client keeps the working server
        String api = System.getProperty("fanr.api");
        int closed;
        // Binds a free port and closes it straight away, so connections to it are very likely
        // refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Points the app's API at that closed port; the finally block restores the old address so
        // later tests reach the server.
        System.setProperty("fanr.api", "http://127.0.0.1:" + closed + "/cmobile/");
        try {
            app.launch();
            app.waitUntil(() -> app.front() instanceof MainActivity);
            app.waitUntil(() -> "网络连接失败，请检查网络设置".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("fanr.api", api);
        }
        assertTrue(app.front() instanceof MainActivity);
        assertEquals(2, rows("discover_rv")); // the topic row and the end row, no posts
        // The refresh spinner must be stopped after the failure.
        assertFalse(((androidx.swiperefreshlayout.widget.SwipeRefreshLayout) app.find("discover_refresh")).isRefreshing());
    }
}
