/*
 * Robolectric tests that drive the app through an AppDriver, stepping through the screens by view
 * id and visible text and then checking the post that the in-process server stored. Helpers put
 * media in the public Pictures directory, each with its own modification time. The picker is
 * expected to take the newest media, so the order argument decides which file it opens. Videos
 * have their duration, size and frames registered with Robolectric's media shadows, and the GPS
 * location is faked. Posts and uploaded files are read back from the server store while holding
 * its lock. Each test gets a fresh driver and location in setUp, and tearDown closes the driver.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;

import com.jalratra.core.data.prefs.CommonPreferences;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.publish.H5PublishActivity;
import com.jalratra.fanr.module.publish.LocationSelectActivity;
import com.jalratra.fanr.module.publish.PublishActivity;
import com.jalratra.fanr.my.activity.JumpActivity;
import com.jalratra.fanr.my.activity.MyFilterActivity;
import com.jalratra.fanr.my.activity.VideoCutActivity;
import com.jalratra.fanr.my.widget.PreviewView;
import com.jalratra.fanr.my.widget.video.ClipContainer;
import com.jalratra.fanr.tools.AppDriver;
import com.jalratra.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Publishing: pictures with filters and goods tags, a video post, a draft, web long text and its place. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PublishTest {
    /**
     * One driver per test, made in setUp and closed in tearDown; every UI step and helper goes
     * through it.
     */
    private AppDriver app;

    @Before
    public void setUp() {
        app = new AppDriver();
        // Set before any activity starts, so the place lists are built around this point; the
        // paging test moves the device again before launching.
        standAt(31.2304, 121.4737); // People's Square, where the server's places are
    }

    @After
    public void tearDown() {
        // Paired with the driver created in setUp, so no test inherits the screens of another.
        app.close();
    }

    @Test
    public void publishEightPicturesWithFilterTopicPlaceAndGoodsTags() throws Exception {
        for (int i = 0; i < 8; i++) {
            // Picture 7 gets order 7, the latest timestamp, so it is the newest and the one the
            // picker takes first; it also has a colour of its own.
            putPicture("p" + i + ".png", i == 7 ? Color.rgb(220, 40, 40) : Color.rgb(40, 160, 90), i);
        }
        openPicker();
        app.front(MyFilterActivity.class);
        app.click("黑白"); // the newest picture (first page) gets a black-and-white copy
        // The fourth entry repeats the first goods and is the one refused. Each round reopens the
        // list with button2 and waits for the entry to load before clicking it.
        for (String goods : new String[]{"条纹针织衫", "高腰牛仔裤", "帆布托特包", "条纹针织衫"}) {
            app.click("button2", 0);
            app.waitUntil(() -> app.texts().contains(goods));
            app.click(goods);
        }
        assertEquals("每张图片只能添加3个商品标签哦～", ShadowToast.getTextOfLatestToast()); // a fourth tag is refused
        app.back();
        // Three tags were accepted; deleting one here leaves the two that the post is checked for.
        app.longClick("帆布托特包", 0);
        app.click("确定"); // long press deletes a tag
        // Dragging this tag 120 down gives it a larger y than the first tag, which the comparison
        // of the two y values checks.
        app.swipe("高腰牛仔裤", 0, 120); // and a tag is dragged
        app.click("submit");
        app.front(PublishActivity.class);
        app.text("input1", "八张图的周末");
        app.waitUntil(() -> app.texts().contains("今日穿搭"));
        app.click("今日穿搭");
        app.waitUntil(() -> app.texts().contains("人民广场"));
        app.click("人民广场");
        app.click("publish");
        app.waitUntil(() -> app.front() instanceof MainActivity && app.texts().contains("八张图的周末"));

        // The highest-id post stored for user 3.
        Store.Post post = lastPost(3);
        assertEquals("八张图的周末", post.information);
        assertEquals(8, post.pics.size()); // the first picture is sent too, with no add cell on the list
        assertEquals(2, post.topicId);
        assertEquals("人民广场", post.address);
        assertEquals(2, post.tags.size());
        assertEquals(0, post.tags.get(0).picId);
        assertEquals("1", post.tags.get(0).goodId);
        assertTrue(Integer.parseInt(post.tags.get(1).y) > Integer.parseInt(post.tags.get(0).y)); // the dragged one is lower
        Bitmap first = uploaded(post.pics.get(0));
        int pixel = first.getPixel(first.getWidth() / 2, first.getHeight() / 2);
        // An unfiltered picture is 220/40 or 40/160 in red and green, a gap of more than 100. A
        // gap under 12 means the black-and-white copy was sent.
        assertTrue(Math.abs(Color.red(pixel) - Color.green(pixel)) < 12); // grey: the filtered copy was uploaded
    }

    @Test
    public void nothingToPublishThenAddAndReEditThroughPickerAndFilter() throws Exception {
        putPicture("only.png", Color.rgb(40, 90, 200), 0);
        openPicker();
        app.click("submit");
        app.click("img", 1); // the picture's cell (0 is the add cell)
        app.click("立即删除");
        app.click("删除");
        app.click("publish");
        // With the only picture deleted, publishing must be refused with this toast, and the
        // screen stays open.
        assertEquals("需要添加一张照片或者视频才可发布", ShadowToast.getTextOfLatestToast());

        app.click("img", 0); // the add cell: picker, then the filter screen
        app.waitUntil(() -> app.front() instanceof MyFilterActivity);
        app.click("submit");
        app.front(PublishActivity.class);
        app.click("img", 1);
        // Re-editing an existing picture goes back to the filter screen instead of the picker.
        app.click("重新编辑");
        app.front(MyFilterActivity.class);
        app.click("黑白");
        app.click("submit");
        app.click("publish");
        app.waitUntil(() -> app.front() instanceof MainActivity);
        Store.Post post = lastPost(3);
        assertEquals(1, post.pics.size());
        int pixel = uploaded(post.pics.get(0)).getPixel(2, 2);
        // The source is blue 200 and red 40, a gap of 160; near-equal channels show that the
        // filter chosen on re-edit reached the upload.
        assertTrue(Math.abs(Color.blue(pixel) - Color.red(pixel)) < 12); // the re-edited filter was applied
    }

    @Test
    public void publishVideoWithTrimCoverGoodsTopicAndPlace() throws Exception {
        // An 8000 ms clip, so the cut screen has eight seconds to trim and pick a cover from.
        File video = putVideo("clip.mp4", 8000, 0);
        openPicker();
        VideoCutActivity cut = app.front(VideoCutActivity.class);
        app.waitUntil(() -> cut.findViewById(R.id.load).getVisibility() == View.GONE); // six frames taken
        // With an 8000 ms clip, moving the end handle to 0.7 of the strip leaves about 5.6 s,
        // which the label is expected to show as 5s.
        app.drag("clipContainer", 0, 0.99f, 0.7f); // the end handle: a shorter range
        assertTrue(app.texts().contains("已选取 5s"));
        app.click("button2"); // cover tab
        // The cover handle at 0.5 of 8000 ms is 4000 ms, the position that re-editing must hand
        // back.
        app.drag("clipContainer", 0, 0.2f, 0.5f);
        app.click("submit");
        app.waitUntil(() -> app.front() instanceof PublishActivity);
        app.click("img", 0);
        app.click("重新编辑"); // the cut screen gets the cover position back
        // The cut screen is reopened with the cover position in the imgPos extra; -1 would mean it
        // was lost.
        assertEquals(4000, app.front(VideoCutActivity.class).getIntent().getIntExtra("imgPos", -1));
        app.back();
        app.front(PublishActivity.class);
        pickFrom("button3", "高腰牛仔裤");
        pickFrom("button1", "美食探店");
        pickFrom("button2", "上海博物馆");
        app.text("input1", "一段八秒的视频");
        // Leaving the publish screen brings up the save-draft choice.
        app.back();
        app.click("保存草稿");
        app.click("confirm");
        app.front(MainActivity.class);
        // Index 3 is the centre item of the bottom menu; with a draft saved, it offers to continue
        // editing.
        app.click("main_bm_iv", 3);
        app.click("继续编辑"); // the video draft comes back: its files were kept
        app.front(PublishActivity.class);
        app.click("publish");
        app.waitUntil(() -> app.front() instanceof MainActivity && app.texts().contains("一段八秒的视频"));

        Store.Post post = lastPost(3);
        // Type 2 is the video post, with the clip as its only pic and the cover sent separately in
        // img.
        assertEquals(2, post.type);
        assertEquals(1, post.pics.size());
        // The fake file holds 20000 + 8000 / 100 = 20080 bytes, and the upload must be just as
        // long.
        assertEquals(video.length(), server(post.pics.get(0)).bytes.length); // the cut copy of the video
        assertNotNull(uploaded(post.img)); // the cover
        assertEquals(3, post.topicId);
        assertEquals("上海博物馆", post.address);
        assertEquals("2", post.tags.get(0).goodId);
    }

    @Test
    public void videoCoverIsTheThumbnailAtTheChosenPosition() throws Exception {
        putVideo("cover.mp4", 6000, 0);
        openPicker();
        VideoCutActivity cut = app.front(VideoCutActivity.class);
        app.waitUntil(() -> cut.findViewById(R.id.load).getVisibility() == View.GONE);
        app.click("button2"); // cover tab
        // At 4.5 s the cover should be the thumbnail with index 4, so both pixels must match.
        app.drag("clipContainer", 0, 0.2f, 0.75f); // 4.5 s: the fifth of six thumbnails
        Bitmap cover = ((PreviewView) app.find("preview_image")).getBitmap();
        assertEquals(((ClipContainer) app.find("clipContainer")).getBitmap(4).getPixel(2, 2), cover.getPixel(2, 2));
    }

    @Test
    public void videoOutsideTheAllowedLengthIsRefused() throws Exception {
        // 6 × 60 × 1000 = 360000 ms, above the five-minute limit in the toast.
        putVideo("long.mp4", 6 * 60 * 1000, 0);
        openPicker();
        assertEquals("请选择3秒到5分钟之间的视频", ShadowToast.getTextOfLatestToast());
        // The refused video leaves the user on the main screen.
        app.front(MainActivity.class);
    }

    @Test
    public void saveDraftThenReopenItFromThePublishButton() throws Exception {
        putPicture("d.png", Color.rgb(200, 120, 40), 0);
        openPicker();
        // The filter screen is expected to be in front straight after the picker, so the filter is
        // chosen without fetching the activity first.
        app.click("黑白");
        app.click("button2");
        app.waitUntil(() -> app.texts().contains("条纹针织衫"));
        app.click("条纹针织衫");
        app.click("submit");
        app.text("input1", "先存个草稿");
        app.waitUntil(() -> app.texts().contains("周末去哪儿"));
        app.click("周末去哪儿");
        app.waitUntil(() -> app.texts().contains("来福士广场"));
        app.click("来福士广场");
        app.back();
        app.click("保存草稿");
        // Saving asks for confirmation first; the draft is stored only after confirm.
        assertTrue(app.texts().contains("是否保存到草稿箱？"));
        app.click("confirm");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        app.front(MainActivity.class);

        app.click("main_bm_iv", 3);
        app.click("继续编辑");
        app.front(PublishActivity.class);
        String shown = app.texts();
        assertTrue(shown.contains("先存个草稿") && shown.contains("周末去哪儿") && shown.contains("来福士广场"));
        app.click("publish");
        app.waitUntil(() -> app.front() instanceof MainActivity && app.texts().contains("先存个草稿"));
        Store.Post post = lastPost(3);
        assertEquals("来福士广场", post.address);
        assertEquals("1", post.tags.get(0).goodId);
        int pixel = uploaded(post.pics.get(0)).getPixel(2, 2);
        assertTrue(Math.abs(Color.blue(pixel) - Color.red(pixel)) < 12); // the filter came back too
        // Publishing from the draft is expected to clear the stored draft content.
        assertEquals("", CommonPreferences.getInstance(RuntimeEnvironment.getApplication()).getDraftContent());
    }

    @Test
    public void webLongTextGetsPlaceAndGoesHome() {
        app.loginAs("13800000003", "123456").launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.click("main_bm_tv", 1);
        app.start(new Intent(app.front(), H5PublishActivity.class));
        // The page URL must carry the logged-in user's token as a query parameter.
        assertTrue(app.page().getUrl().contains("token=" + com.jalratra.core.data.prefs.UserPreferences.getInstance(app.front()).getToken()));
        // The page's getLocation call opens the place list, and the picked title comes back as the
        // reply data.
        app.js("getLocation", null);
        app.waitUntil(() -> app.front() instanceof LocationSelectActivity && app.texts().contains("上海博物馆"));
        app.click("上海博物馆");
        assertEquals("上海博物馆", app.jsReply().data);
        // tohome closes the web page and returns to the home tab.
        app.js("tohome", null);
        app.front(MainActivity.class);
        assertTrue(app.texts().contains("推荐")); // the home tab again
    }

    @Test
    public void webLongTextUploadsItsPictureCutSquare() throws Exception {
        putPicture("logo.png", Color.rgb(30, 90, 200), 0);
        app.loginAs("13800000003", "123456").launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.start(new Intent(app.front(), H5PublishActivity.class));
        app.js("uploadLogo", null);
        app.waitUntil(() -> app.jsReply() != null);
        // The reply data is the URL of the uploaded logo.
        Bitmap logo = uploaded(app.jsReply().data);
        // A 400x300 source must come back square, so the picture was cut.
        assertEquals(logo.getWidth(), logo.getHeight());
        // Cutting must keep the colour: blue stays within 12 of 200.
        assertTrue(Math.abs(Color.blue(logo.getPixel(2, 2)) - 200) < 12);
    }

    @Test
    public void placesForWebPagePageByTwentyThenCityOrNone() {
        // The store is shared with the server, so it is read and written under its lock, as the
        // helpers do.
        synchronized (AppDriver.server().store) {
            // The store is reached statically and can outlive one test, so the 25 places are added
            // only once.
            if (AppDriver.server().store.places.stream().noneMatch(p -> p.title.startsWith("西湖边"))) {
                for (int i = 0; i < 25; i++) {
                    Store.Place p = new Store.Place();
                    p.title = "西湖边" + (i + 1) + "号";
                    p.snippet = "北山街" + (i + 1) + "号";
                    p.city = "杭州市";
                    p.ad = "西湖区";
                    // Latitudes run from 30.2600 to 30.2648 in steps of 0.0002, so number 1 lies
                    // at the standing point and number 25 is farthest away.
                    p.lat = 30.2600 + i * 0.0002;
                    p.lon = 120.1500;
                    AppDriver.server().store.places.add(p);
                }
            }
        }
        // Standing on the first added place, so the list starts with it.
        standAt(30.2600, 120.1500);
        app.loginAs("13800000003", "123456").launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        app.start(new Intent(app.front(), H5PublishActivity.class));
        app.js("getLocation", null);
        app.waitUntil(() -> app.texts().contains("西湖边1号"));
        // Up to four swipes, stopping once the end-of-list text shows. With pages of twenty,
        // number 25 can only appear on the second page.
        for (int i = 0; i < 4 && !app.texts().contains("没有更多了"); i++) {
            app.swipe("select_location_rv", 0, -2000);
            app.waitMs(300);
        }
        assertTrue(app.texts().contains("西湖边25号")); // the second page came, and it was the last
        assertTrue(app.texts().contains("没有更多了"));
        // Back to the top of the list, where the city entry is.
        app.swipe("select_location_rv", 0, 4000);
        app.click("杭州市");
        assertEquals("杭州市", app.jsReply().data);
        app.js("getLocation", null);
        app.waitUntil(() -> app.texts().contains("西湖边1号"));
        app.click("不显示位置");
        // Choosing to show no place sends back the placeholder text.
        assertEquals("所在位置", app.jsReply().data);
        app.front(H5PublishActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Logged in, from the start, the centre item of the bottom menu: the picker takes the newest media. */
    private void openPicker() {
        // Every use logs in as the same account and starts the app from its launcher.
        app.loginAs("13800000003", "123456").launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        // The centre item opens the picker, which goes on to the filter or cut screen for the
        // newest media.
        app.click("main_bm_iv", 3);
    }

    /** A row of PublishActivity opens a list screen; the named entry is picked there. */
    private void pickFrom(String button, String entry) {
        app.click(button);
        // Each pick waits for the list to load, then expects the publish screen back in front.
        app.front(JumpActivity.class);
        app.waitUntil(() -> app.texts().contains(entry));
        app.click(entry);
        app.front(PublishActivity.class);
    }

    /**
     * Makes a fresh GPS fix with the current time, so code that asks for the last known location
     * gets these coordinates.
     */
    private static void standAt(double lat, double lon) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lon);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled first, so the fix is not ignored as coming from a disabled
        // provider.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static File picturesDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is not checked; the directory may already exist from an earlier
        // call.
        dir.mkdirs();
        return dir;
    }

    /** A 400x300 picture of one colour, newer with each order. */
    private static void putPicture(String name, int color, int order) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(picturesDir(), name);
        try (OutputStream os = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // A fixed base time plus order seconds: order 7 is 7000 ms newer than order 0, which sets
        // the picker's newest-first order.
        file.setLastModified(1_700_000_000_000L + order * 1000L);
    }

    /** A video file the device knows as a 640x480 clip of ms (frames: one shade a second). */
    static File putVideo(String name, int ms, int order) throws Exception {
        File file = new File(picturesDir(), name);
        try (OutputStream os = new FileOutputStream(file)) {
            // Zero bytes sized 20000 + ms / 100, so 8000 ms gives 20080 bytes; the length lets a
            // test match the upload to this file.
            os.write(new byte[20000 + ms / 100]);
        }
        file.setLastModified(1_700_000_000_000L + order * 1000L);
        String p = file.getPath();
        // The shadow answers these metadata keys for this path, so the app reads a duration of ms
        // and a 640x480 size.
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(ms));
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
        ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
        // The player shadow gets the same duration, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(ms, 0));
        // One frame per second from 0 through ms / 1000, stopping before second 20; 8000 ms gives
        // seconds 0 to 8. The red channel rises by 20 each second.
        for (int s = 0; s * 1000 <= ms && s < 20; s++) {
            Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
            frame.eraseColor(Color.rgb(40 + 20 * s, 110, 160));
            // The frame is registered at every millisecond of its second, in microseconds (t ×
            // 1000), so a lookup at any time in that second finds it.
            for (int t = s * 1000; t < (s + 1) * 1000; t++) {
                ShadowMediaMetadataRetriever.addFrame(p, t * 1000L, frame);
            }
        }
        return file;
    }

    /**
     * Goes through all posts for the given user and keeps the highest id, then fails the test if
     * there is none.
     */
    private static Store.Post lastPost(int userId) {
        synchronized (AppDriver.server().store) {
            Store.Post last = null;
            for (Store.Post p : AppDriver.server().store.posts) {
                if (p.userId == userId && (last == null || p.id > last.id)) {
                    last = p;
                }
            }
            assertNotNull(last);
            return last;
        }
    }

    private static Store.FileData server(String url) {
        synchronized (AppDriver.server().store) {
            // Files are keyed by the part of the URL after the last slash; with no slash,
            // lastIndexOf gives -1 and the whole URL is the key.
            Store.FileData data = AppDriver.server().store.files.get(url.substring(url.lastIndexOf('/') + 1));
            // The URL is the failure message, so a missing upload shows which one.
            assertNotNull(url, data);
            return data;
        }
    }

    private static Bitmap uploaded(String url) {
        byte[] bytes = server(url).bytes;
        // A decode that returns null means the upload is not a readable image, which fails the
        // test.
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertFalse(bitmap == null);
        return bitmap;
    }
}
