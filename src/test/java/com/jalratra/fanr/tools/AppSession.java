package com.jalratra.fanr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app under Robolectric for a person. It starts the launcher activity and obeys
 * commands, one per line, from -Dapp.script="cmd; cmd; ..." or else from standard input:
 *   tree | shot FILE.png | click ID [N] | longclick ID [N] | tap ID [DY [N]] | swipe ID DY [N] | net wifi|mobile | text ID TEXT | back | wait MS | file PATH [S] | drag ID FROM TO [N] | open CLASS [KEY=VALUE ...] | js HANDLER [DATA] | link URL | push JSON | wechat CODE | quit
 * Started by {@link RunApp} (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver();
        // the device stands at the replacement server's places (People's Square, Shanghai)
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        app.launch();
        System.out.println("started " + app.front().getClass().getName());
        String script = System.getProperty("app.script", "");
        BufferedReader in = new BufferedReader(script.isEmpty()
                ? new InputStreamReader(System.in) : new StringReader(script.replace(';', '\n')));
        String line;
        while (true) {
            if (script.isEmpty()) {
                System.out.print("> ");
                System.out.flush();
            }
            line = in.readLine();
            if (line == null) {
                break;
            }
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "":
                        break;
                    case "quit":
                        return;
                    case "tree":
                        System.out.println("front: " + app.front().getClass().getSimpleName());
                        dump(app.frontWindow(), "");
                        break;
                    case "shot":
                        System.out.println("wrote " + shot(app.frontWindow(), w.length > 1 ? w[1] : "target/screens/screen.png"));
                        break;
                    case "click":
                        app.click(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                        break;
                    case "swipe":
                        String[] sw = w[2].split("\\s+");
                        app.swipe(w[1], sw.length > 1 ? Integer.parseInt(sw[1]) : 0, Integer.parseInt(sw[0]));
                        break;
                    case "net":
                        app.network(w[1]);
                        break;
                    case "tap":
                        String[] tp = w.length > 2 ? w[2].split("\\s+") : new String[]{"0"};
                        app.tap(w[1], tp.length > 1 ? Integer.parseInt(tp[1]) : 0, Integer.parseInt(tp[0]));
                        break;
                    case "longclick":
                        app.longClick(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0);
                        break;
                    case "text":
                        app.text(w[1], w.length > 2 ? w[2] : "");
                        break;
                    case "back":
                        app.back();
                        break;
                    case "wait":
                        app.waitMs(Long.parseLong(w[1]));
                        break;
                    case "wechat":
                        app.wechat(w[1]);
                        break;
                    case "js":
                        js(app, w.length > 1 ? w[1] : null, w.length > 2 ? w[2] : null);
                        break;
                    case "link":
                        app.link(w[1]);
                        break;
                    case "push":
                        // a push notification or another app opens the exported action screen
                        app.start(new android.content.Intent().setClassName(RuntimeEnvironment.getApplication(),
                                "com.jalratra.fanr.module.web.BridgeWebActionActivity").putExtra("data", line.trim().substring(4).trim()));
                        break;
                    case "file":
                        System.out.println("copied to " + putMedia(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 10));
                        break;
                    case "drag":
                        String[] dr = w[2].split("\\s+");
                        app.drag(w[1], dr.length > 2 ? Integer.parseInt(dr[2]) : 0, Float.parseFloat(dr[0]), Float.parseFloat(dr[1]));
                        break;
                    case "open":
                        // another app (or a screen no button leads to) opens one screen of the app; not the
                        // pay success screen (only a paid order leads there) nor the ones only WeChat's app starts
                        String screen = w[1].replaceFirst("^\\.", "");
                        if (screen.equals("module.shopping.PaySuccessActivity") || screen.startsWith("wxapi.")) {
                            System.out.println("refused: only the app itself or WeChat's app opens " + screen);
                            break;
                        }
                        android.content.Intent open = new android.content.Intent().setClassName(RuntimeEnvironment.getApplication(),
                                "com.jalratra.fanr." + screen);
                        // open CLASS key=value ...: text extras, as an intent from outside carries them
                        for (String kv : w.length > 2 ? w[2].split("\\s+") : new String[0]) {
                            open.putExtra(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                        }
                        app.start(open);
                        break;
                    default:
                        System.out.println("commands: tree | shot FILE | click ID [N] | longclick ID [N] | tap ID [DY [N]] | swipe ID DY [N] | net wifi|mobile | text ID TEXT | back | wait MS | file PATH [S] | drag ID FROM TO [N] | open CLASS [KEY=VALUE ...] | js HANDLER [DATA] | link URL | push JSON | wechat CODE | quit");
                }
                System.out.println("front: " + (app.front() == null ? "none (the app has closed)" : app.front().getClass().getSimpleName()));
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    /**
     * Copies a picture or video into the device's Pictures folder (the picker takes the newest).
     * The device has no video decoder: a video is known to it as a 640x480 clip of the given
     * seconds whose frames are plain shades, one a second.
     */
    private static File putMedia(String path, int seconds) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        File out = new File(dir, new File(path).getName());
        Files.copy(Paths.get(path), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        out.setLastModified(System.currentTimeMillis());
        if (out.getName().toLowerCase().matches(".*\\.(mp4|3gp|mov|mkv|webm)")) {
            String p = out.getPath();
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(seconds * 1000));
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
            ShadowMediaMetadataRetriever.addMetadata(p, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "480");
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(p), new ShadowMediaPlayer.MediaInfo(seconds * 1000, 0));
            for (int s = 0; s <= seconds; s++) {
                Bitmap frame = Bitmap.createBitmap(640, 480, Bitmap.Config.RGB_565);
                frame.eraseColor(Color.rgb(40 + 200 * s / Math.max(1, seconds), 110, 160));
                for (int ms = s * 1000; ms < (s + 1) * 1000; ms++) {
                    ShadowMediaMetadataRetriever.addFrame(p, ms * 1000L, frame);
                }
            }
        }
        return out;
    }

    /**
     * js HANDLER [DATA]: the front screen's page sends a bridge message; prints the app's reply
     * (waiting up to 3 s while the same screen stays in front) and the calls the app made to the
     * page. js alone: lists the page's replies and calls so far.
     */
    private static void js(AppDriver app, String handler, String data) {
        com.github.lzyzsd.jsbridge.BridgeWebView page = app.page();
        System.out.println("page: " + page.getUrl());
        if (handler == null) {
            System.out.println("replies to page: " + page.getRepliesToPage());
        } else {
            android.app.Activity screen = app.front();
            app.js(handler, data);
            for (int i = 0; i < 60 && app.jsReply() == null && app.front() == screen; i++) {
                app.waitMs(50);
            }
            System.out.println(app.jsReply() == null ? "no reply (yet)" : "reply: " + app.jsReply().data);
        }
        System.out.println("calls to page: " + page.getCallsToPage());
    }

    private static File shot(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // nothing draws between commands: a first frame starts the fades (Glide's cross-fade), the second shows them done
        root.draw(new Canvas(bitmap));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
        root.draw(new Canvas(bitmap));
        File out = new File(path).getAbsoluteFile();
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                // a generated id
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
