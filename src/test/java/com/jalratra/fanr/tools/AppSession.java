package com.jalratra.fanr.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test: the app under Robolectric for a person. It starts the launcher activity and obeys
 * commands, one per line, from -Dapp.script="cmd; cmd; ..." or else from standard input:
 *   tree | shot FILE.png | click ID [N] | longclick ID [N] | text ID TEXT | back | wait MS | quit
 * Started by {@link RunApp} (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppSession {

    @Test
    public void run() throws Exception {
        AppDriver app = new AppDriver().launch();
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
                    default:
                        System.out.println("commands: tree | shot FILE | click ID [N] | longclick ID [N] | text ID TEXT | back | wait MS | quit");
                }
                System.out.println("front: " + app.front().getClass().getSimpleName());
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
        }
    }

    private static File shot(View root, String path) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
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
