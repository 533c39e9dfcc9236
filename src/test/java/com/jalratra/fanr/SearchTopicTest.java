/*
 * Runs the search screen, the topic page, the topic lists, one user's post list and the common
 * post list against the server store that AppDriver exposes. setUp logs in and then adds one
 * author, two topics and four posts straight into that store. It records each object it adds in
 * local lists, so tearDown removes exactly those objects and leaves the seed data for other tests.
 * Each test opens a screen, waits on the texts shown, and taps by view id or by text. It then
 * checks the intent extras of the next activity, or the likes, favourites and follows the store
 * records.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.jalratra.core.data.prefs.UserPreferences;
import com.jalratra.fanr.application.BaseApplication;
import com.jalratra.fanr.module.home.BBSDetailActivity;
import com.jalratra.fanr.module.home.BbsCommonListActivity;
import com.jalratra.fanr.module.home.CommonBBSListActivity;
import com.jalratra.fanr.module.home.SearchActivity;
import com.jalratra.fanr.module.home.TopicAcitity;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.web.BridgeWebActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.model.PersonModel;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Search, the topic page, the topic lists, a user's post list and the list screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchTopicTest {
    private AppDriver app;
    /**
     * The store is shared with the app's server side, so this class holds its lock around every
     * change or lookup it makes.
     */
    private final Store store = AppDriver.server().store;
    /**
     * These lists hold only what this test added, so tearDown can remove those objects without
     * touching the seed data.
     */
    private final List<Store.Post> posts = new ArrayList<>();
    private final List<Store.User> users = new ArrayList<>();
    private final List<Store.Topic> topics = new ArrayList<>();
    private Store.User author;
    private Store.Topic topicA, topicB;

    /** Input of our own: a new author and two new topics, each with posts by that author and by 阿杰 (user 2). */
    @Before
    public void setUp() {
        // This logs in the viewer whose likes, favourites and follows are later looked up as user
        // 3.
        app = new AppDriver().loginAs("13800000003", "123456");
        synchronized (store) {
            author = new Store.User();
            // nextId picks an id not yet used in the users list, so the new author cannot clash
            // with a seeded user.
            author.id = store.nextId(store.users);
            author.name = "测搜达人";
            // The author borrows the first seeded user's avatar, so every picture the app asks for
            // already exists in the store.
            author.avatar = store.users.get(0).avatar;
            store.users.add(author);
            users.add(author);
            topicA = topic("测话题甲", "甲话题的介绍");
            topicB = topic("测话题乙", "乙话题的介绍");
        }
        // Each post's time is Store.now() plus the store's post count at that moment. Posts made
        // later in this sequence therefore sort newer even when now() repeats, which fixes the
        // feed order the tests rely on.
        post(author.id, topicA, "测搜 甲一");
        post(2, topicA, "测搜 甲二");
        post(2, topicB, "测搜 乙二");
        post(author.id, topicB, "测搜 乙一"); // the newest: it heads the feeds
    }

    @After
    public void tearDown() {
        synchronized (store) { // what this test made goes, so other tests see the seed
            for (Store.Post p : posts) {
                store.deletePost(p);
            }
            store.users.removeAll(users);
            store.topics.removeAll(topics);
            // The common-list test follows the author, and that follow must go with the author so
            // it does not leave a link to a removed user.
            store.follows.removeIf(l -> l.target == author.id);
        }
        app.close();
    }

    /**
     * The caller must already hold the store lock; setUp calls this inside its synchronized block.
     * The topic is also recorded for tearDown.
     */
    private Store.Topic topic(String title, String about) {
        Store.Topic t = new Store.Topic();
        t.id = store.nextId(store.topics);
        t.title = title;
        t.information = about;
        t.img = store.users.get(0).avatar;
        store.topics.add(t);
        topics.add(t);
        return t;
    }

    private Store.Post post(int userId, Store.Topic topic, String text) {
        synchronized (store) {
            Store.Post p = new Store.Post();
            p.id = store.nextId(store.posts);
            p.userId = userId;
            p.topicId = topic.id;
            p.information = text;
            p.img = store.users.get(0).avatar;
            // The post has a single picture, and it matches the cover image; its 720 x 960 size
            // gives the list its aspect ratio.
            p.pics.add(p.img);
            p.width = 720;
            p.height = 960;
            p.time = Store.now() + store.posts.size();
            store.posts.add(p);
            posts.add(p);
            return p;
        }
    }

    /**
     * The app writes likes, favourites and follows through its own requests, so callers poll this
     * inside waitUntil rather than checking once.
     */
    private boolean stored(List<Store.Link> links, int user, int target) {
        synchronized (store) {
            return Store.has(links, user, target);
        }
    }

    /**
     * Waiting for the first new topic's title makes sure the feed has loaded the topics added in
     * setUp before any test taps on it.
     */
    private void openHome() {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.waitUntil(() -> app.texts().contains("测话题甲"));
    }

    /**
     * This reads the n-th view with this id as a TextView; it fails with a ClassCastException if
     * that view shows no text.
     */
    private String text(String id, int n) {
        return ((TextView) app.find(id, n)).getText().toString();
    }

    @Test
    public void searchSuggestsPerTabFindsUsersAndPostsAndKeepsHistory() {
        openHome();
        // Tapping the home search box must bring SearchActivity to the front at once.
        app.click("searchView");
        assertTrue(app.front() instanceof SearchActivity);

        app.text("search_src_text", "测搜");  // user tab: names
        app.waitUntil(() -> app.texts().contains("测搜达人"));
        app.click("测搜达人");                 // a suggestion searches both lists
        app.waitUntil(() -> app.texts().contains("粉丝 0"));
        assertEquals("测搜达人", text("search_user_item_name", 0));
        app.click("search_user_item_name");
        // The user row opens that user's web page, and the page's address carries the login token
        // after the user's id.
        assertTrue(app.front(BridgeWebActivity.class).getIntent().getStringExtra("url").contains("/user/index/" + author.id + "?token="));
        app.back();

        app.click("search_content");           // content tab: post texts
        app.text("search_src_text", "测搜 乙");
        app.waitUntil(() -> app.texts().contains("测搜 乙二"));
        app.click("测搜 乙二");
        app.waitUntil(() -> app.texts().contains("阿杰"));
        app.click("discover_item_pic");
        // The index follows the order of the post calls in setUp: 0 is 甲一, 1 is 甲二, 2 is 乙二 and 3
        // is 乙一. So the picture tapped here belongs to 乙二.
        assertEquals(String.valueOf(posts.get(2).id), app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.back();

        app.text("search_src_text", "");       // an empty box shows the history as tags
        assertTrue(app.texts().contains("测搜达人") && app.texts().contains("测搜 乙二"));
        // The history tags are tapped on the user tab, so that tab is selected again before the
        // tag is tapped.
        app.click("search_user");
        app.click("测搜达人");                 // a history tag searches again
        app.waitUntil(() -> app.texts().contains("粉丝 0"));
        // After a history tag is tapped, the search box holds the tag's text again.
        assertEquals("测搜达人", ((SearchView) app.find("home_search_view")).getQuery().toString());
    }

    @Test
    public void searchWithNoResultsSaysSo() {
        openHome();
        app.click("searchView");
        app.text("search_src_text", "无此词测");
        // While typing, suggestions that match nothing show a notice instead of an empty list.
        app.waitUntil(() -> app.texts().contains("没有相关的搜索建议"));
        ((SearchView) app.find("home_search_view")).setQuery("无此词测", true); // the keyboard's search key
        // A submitted search with no matches shows an empty-state text on each tab; the content
        // tab has its own.
        app.waitUntil(() -> app.texts().contains("没有找到相关用户"));
        app.click("search_content");
        assertTrue(app.texts().contains("没有找到相关动态"));
    }

    @Test
    public void topicPageShowsHeaderTabsLikesOpensPostsSharesJoinsAndRefreshes() throws Exception {
        synchronized (store) {
            // User 1's like gives the header a count of one like, and it makes 甲一 rank first on
            // the hot page.
            Store.set(store.postLikes, 1, posts.get(0).id, true); // hot: 甲一 first; new: 甲二 first
        }
        openHome();
        app.click("测话题甲");                 // the topic strip of the feed
        app.waitUntil(() -> app.texts().contains("2条动态    1点赞    0条评论"));
        assertEquals("#测话题甲", text("dynamic_title", 0));
        assertEquals("甲话题的介绍", text("dynamic_content", 0));
        app.waitUntil(() -> app.texts().contains("测搜 甲二"));
        // Each page shows the topic's two posts, so the hot grid holds text views 0 and 1 and the
        // new grid starts at index 2.
        assertEquals("测搜 甲一", text("text", 0));   // hot page
        assertEquals("测搜 甲二", text("text", 2));   // new page

        // zan 1 is 甲二's button on the hot grid. Its count shows 1 at once, and the server like by
        // user 3 arrives later.
        app.click("zan", 1);                    // like 甲二 from the hot grid
        assertEquals("1", text("zanNum", 1));
        app.waitUntil(() -> stored(store.postLikes, 3, posts.get(1).id));

        app.click("text", 0);
        assertEquals(String.valueOf(posts.get(0).id), app.front(BBSDetailActivity.class).getIntent().getStringExtra("bbs_id"));
        app.back();
        app.click("user_center_setting");
        assertTrue(app.texts().contains("分享到") && app.texts().contains("微信好友"));
        app.back();

        // With the new post and the two likes, the header should read 3 posts and 2 likes after
        // the refresh.
        post(author.id, topicA, "测搜 甲三");   // pull to refresh shows the new post and counts
        app.swipe("user_center_top_holder", 0, 500);
        app.waitUntil(() -> app.texts().contains("3条动态    2点赞    0条评论") && app.texts().contains("测搜 甲三"));

        // The picker needs at least one picture in the Pictures folder before it moves on to the
        // filter screen, so a blank 300 x 200 PNG is written there.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "join.png"));
        app.click("join_topic");                // the picker takes the newest picture on to the filter screen
        app.waitUntil(() -> app.front() instanceof MyFilterActivity);
    }

    @Test
    public void topicListsShowServerTopicsAndOpenTheirPages() {
        openHome();
        // The "more topics" link leads to the full topic list, which shows the seeded topics along
        // with the two new ones.
        app.click("更多话题");
        app.waitUntil(() -> app.texts().contains("测话题乙"));
        assertTrue(app.texts().contains("全部话题") && app.texts().contains("今日穿搭"));
        app.click("测话题乙");
        app.waitUntil(() -> app.texts().contains("测搜 乙一"));
        assertEquals("#测话题乙", text("dynamic_title", 0));

        // TopicAcitity is a second topic list. Tapping a topic there goes through JumpActivity
        // before the topic page appears.
        app.start(new Intent(RuntimeEnvironment.getApplication(), TopicAcitity.class));
        app.waitUntil(() -> app.texts().contains("测话题甲"));
        assertTrue(app.texts().contains("话题列表") && app.texts().contains("美食探店"));
        app.click("测话题甲");
        assertTrue(app.front() instanceof JumpActivity);
        app.waitUntil(() -> app.texts().contains("#测话题甲"));
    }

    @Test
    public void topicPageShowsItsPostsLoggedOut() {
        UserPreferences.getInstance(RuntimeEnvironment.getApplication()).putToken(""); // as the web page's loginout leaves it
        // An empty PersonModel leaves the app without any account data, just as the empty token
        // does.
        BaseApplication.getInstance().setAccount(new PersonModel());
        openHome();
        app.click("测话题甲");
        // setUp adds no likes, so the topic page reads zero likes, and logged out it still lists
        // the posts.
        app.waitUntil(() -> app.texts().contains("2条动态    0点赞    0条评论") && app.texts().contains("测搜 甲二"));
        assertEquals("#测话题甲", text("dynamic_title", 0));
    }

    @Test
    public void userPostListShowsThatUsersPosts() {
        // The user id is passed as a String extra.
        app.start(new Intent(RuntimeEnvironment.getApplication(), BbsCommonListActivity.class)
                .putExtra("userId", String.valueOf(author.id)));
        app.waitUntil(() -> app.texts().contains("测搜 乙一"));
        String shown = app.texts();
        assertTrue(shown.contains("帖子列表") && shown.contains("测搜达人"));
        assertFalse(shown.contains("测搜 乙二") || shown.contains("Lily"));   // not 阿杰's, nor the viewer's
    }

    @Test
    public void commonListRowsLikeFavourFollowCommentAndShare() {
        Store.Post first = posts.get(3);        // the new author's, made last, heads the list
        synchronized (store) {
            first.height = 1350;                // taller than the screen (720 x 1280)
        }
        // The common list orders posts newest first, so the author's 乙一 is row 0.
        app.start(new Intent(RuntimeEnvironment.getApplication(), CommonBBSListActivity.class));
        app.waitUntil(() -> app.texts().contains("测搜 乙一"));
        assertTrue(app.texts().contains("详情") && app.texts().contains("测搜达人"));
        // The qualifiers give a 720 px wide screen (360dp at xhdpi). A 720 x 1350 picture would be
        // 1350 px tall, but it is capped at 1.2 x 720 = 864.
        assertEquals(864, app.find("discover_item_pic", 0).getLayoutParams().height); // capped at 1.2 widths
        app.click("bbs_zan", 0);
        // Like, favourite and follow each reach the store asynchronously, so each is polled after
        // its tap.
        app.waitUntil(() -> stored(store.postLikes, 3, first.id));
        app.click("bbs_collect", 0);
        app.waitUntil(() -> stored(store.favourites, 3, first.id));
        // A new post has no comments, so the comment sheet reports zero.
        app.click("discover_item_comments_2", 0);
        assertTrue(app.texts().contains("共0条评论"));
        app.back();
        app.click("bbs_share", 0);
        assertTrue(app.texts().contains("分享到"));
        app.back();
        // Following is checked last, and tearDown removes follows that target the author.
        app.click("discover_follow", 0);
        app.waitUntil(() -> stored(store.follows, 3, author.id));
    }
}
