package com.jalratra.fanr.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.jalratra.server.ReplacementServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app under Robolectric as Android would: starts the launcher activity of the manifest,
 * then follows every activity the app starts (with its intent; a result goes back to its caller)
 * and every service, and finds the front window (activity, or a dialog / sheet / popup on top).
 * Used by the start command ({@link AppSession}) and by the tests.
 */
public class AppDriver {
    private static ReplacementServer sServer;

    /** One replacement server per JVM; the app is pointed at it by the settings it reads. */
    public static synchronized ReplacementServer server() {
        if (sServer == null) {
            if (System.getProperty("fanr.api") != null) {
                return null; // started outside (the start command)
            }
            sServer = ReplacementServer.start(0);
            System.setProperty("fanr.api", sServer.baseUrl());
            System.setProperty("fanr.wechat.api", sServer.wechatUrl());
        }
        return sServer;
    }

    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Activity caller;
        final Intent intent;
        final int requestCode;

        Entry(ActivityController<? extends Activity> controller, Activity caller, Intent intent, int requestCode) {
            this.controller = controller;
            this.caller = caller;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    private final List<Entry> stack = new ArrayList<>();
    private final Application app;
    private String lastToast;

    public AppDriver() {
        server();
        app = RuntimeEnvironment.getApplication();
        resetStatics();
        // the device's media player knows every file and URL as a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Each test gets a new Application, but the app's singletons outlive it in this JVM: they are
     * bound to the new one (preferences start empty: logged out), and the start flags set again.
     */
    private static void resetStatics() {
        try {
            for (String name : new String[]{"com.jalratra.core.data.prefs.UserPreferences", "com.jalratra.core.data.prefs.CommonPreferences"}) {
                for (java.lang.reflect.Field f : Class.forName(name).getDeclaredFields()) {
                    if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) && f.getType().getName().equals(name)) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.jalratra.fanr.application.BaseApplication.starFragmentFirst = true;
        com.jalratra.fanr.application.BaseApplication.brandFragmentFirst = true;
        com.jalratra.core.module.common.manager.login.LoginManager.getInstance().clearMsg();
    }

    /** Logs in as a known user through the app's own login call, stored as LoginFragment stores it. */
    public AppDriver loginAs(String mobile, String password) {
        java.util.Map<String, String> params = com.jalratra.core.data.net.RetrofitManager.getInstance().makeParam("login", "index");
        params.put("username", mobile);
        params.put("password", password);
        params.put("registerId", "");
        try {
            com.google.gson.JsonObject datas = com.jalratra.core.data.net.RetrofitManager.getInstance().getApiClient()
                    .create(com.jalratra.core.data.net.api.ApiService.class).indexPost(params).execute().body().datas;
            com.jalratra.core.data.prefs.UserPreferences prefs = com.jalratra.core.data.prefs.UserPreferences.getInstance(app);
            prefs.putToken(datas.get("key").getAsString());
            prefs.putUserID(datas.get("member_id").getAsString());
            prefs.putUserName(datas.get("username").getAsString());
            prefs.putMemberAvatar(datas.get("member_avatar").getAsString());
            com.jalratra.fanr.my.model.PersonModel person = new com.jalratra.fanr.my.model.PersonModel();
            person.setKey(datas.get("key").getAsString());
            person.setMemberId(datas.get("member_id").getAsString());
            person.setUsername(datas.get("username").getAsString());
            person.setMemberAvatar(datas.get("member_avatar").getAsString());
            com.jalratra.fanr.application.BaseApplication.getInstance().setAccount(person);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return this;
    }

    /** Starts the manifest's launcher activity. */
    public AppDriver launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        }
        push(intent, null, -1);
        settle();
        return this;
    }

    /** Starts one activity of the app, as another app or a push would. */
    public AppDriver start(Intent intent) {
        push(intent, null, -1);
        settle();
        return this;
    }

    public Activity front() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T front(Class<T> cls) {
        Activity a = front();
        if (!cls.isInstance(a)) {
            throw new AssertionError("front is " + (a == null ? "nothing" : a.getClass().getSimpleName()) + ", not " + cls.getSimpleName());
        }
        return (T) a;
    }

    /** Runs the main thread's due work and follows what the app started or finished, until nothing changes. */
    public void settle() {
        for (int round = 0; round < 50; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = followServices() | followFinished() | followStarted();
            if (!changed) {
                break;
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
    }

    /** Lets timers and background work (network, worker threads) run for ms, settling as it goes. */
    public void waitMs(long ms) {
        long step = 50;
        for (long done = 0; done < ms; done += step) {
            try {
                Thread.sleep(step);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            settle();
        }
    }

    /** Waits (up to 10 s) until the condition holds. */
    public void waitUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            waitMs(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<?> cls = resolve(intent, false);
            if (cls != null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> service = (Class<? extends Service>) cls;
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
                changed = true;
            }
        }
        return changed;
    }

    private boolean followFinished() {
        boolean changed = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Entry e = stack.get(i);
            Activity a = e.controller.get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                continue;
            }
            boolean wasFront = i == stack.size() - 1;
            stack.remove(i);
            if (!a.isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
            if (e.caller != null && e.requestCode >= 0 && !e.caller.isDestroyed()) {
                shadowOf(e.caller).receiveResult(e.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
            }
            if (wasFront && !stack.isEmpty()) {
                stack.get(stack.size() - 1).controller.restart().resume();
            }
            changed = true;
        }
        return changed;
    }

    private boolean followStarted() {
        boolean changed = false;
        while (true) {
            Activity caller = front();
            if (caller == null) {
                Intent intent = shadowOf(app).getNextStartedActivity();
                if (intent == null) {
                    return changed;
                }
                push(intent, null, -1);
            } else {
                // the started activities are recorded for the whole app; the front one asked for them
                ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
                if (started == null) {
                    return changed;
                }
                push(started.intent, caller, started.requestCode);
            }
            changed = true;
        }
    }

    private void push(Intent intent, Activity caller, int requestCode) {
        Class<?> cls = resolve(intent, true);
        if (cls == null) {
            System.out.println("outside the app: " + intent);
            return;
        }
        // singleTask or CLEAR_TOP: an instance already running comes to the front with the new intent
        for (int i = 0; i < stack.size(); i++) {
            Activity a = stack.get(i).controller.get();
            if (a.getClass() == cls && (isSingleTask(cls) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                while (stack.size() > i + 1) {
                    stack.remove(stack.size() - 1).controller.pause().stop().destroy();
                }
                stack.get(i).controller.newIntent(intent).restart().resume();
                return;
            }
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activity = (Class<? extends Activity>) cls;
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(activity, intent);
        stack.add(new Entry(controller, caller, intent, requestCode));
        controller.setup();
    }

    private boolean isSingleTask(Class<?> cls) {
        try {
            ActivityInfo info = app.getPackageManager().getActivityInfo(new ComponentName(app, cls), 0);
            return info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private Class<?> resolve(Intent intent, boolean activity) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = activity ? app.getPackageManager().resolveActivity(intent, 0)
                    : app.getPackageManager().resolveService(intent, 0);
            if (info == null) {
                return null;
            }
            String name = activity ? info.activityInfo.name : info.serviceInfo.name;
            String pkg = activity ? info.activityInfo.packageName : info.serviceInfo.packageName;
            component = new ComponentName(pkg, name);
        }
        if (!app.getPackageName().equals(component.getPackageName())) {
            return null;
        }
        try {
            return Class.forName(component.getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /** The root view of the front window: the front activity's, or a dialog, sheet or popup shown over it. */
    public View frontWindow() {
        Activity front = front();
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        String[] names = wm.getViewRootNames();
        for (int i = names.length - 1; i >= 0; i--) {
            View root = wm.getRootView(names[i]);
            if (root != null && root.isShown() && activityOf(root.getContext()) == front) {
                return root;
            }
        }
        return front == null ? null : front.getWindow().getDecorView();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The Nth view (in tree order) with this id name in the front window. */
    public View find(String idName, int index) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(frontWindow(), id, found);
        if (id == 0 || found.size() <= index) {
            throw new IllegalArgumentException("no view #" + idName + (index > 0 ? " [" + index + "]" : "") + " in the front window");
        }
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private static void collect(View v, int id, List<View> out) {
        if (v == null) {
            return;
        }
        if (v.getId() == id && v.isShown()) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), id, out);
            }
        }
    }

    /** A tap: a second apart from the last, as a person taps (the app drops taps within a second). */
    public void click(String idName, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View v = find(idName, index);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
        settle();
    }

    public void click(String idName) {
        click(idName, 0);
    }

    public void longClick(String idName, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        View v = find(idName, index);
        while (!v.isLongClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performLongClick();
        settle();
    }

    public void text(String idName, String text) {
        ((TextView) find(idName)).setText(text);
        settle();
    }

    /** Back: to the dialog on top, else to the front activity. */
    public void back() {
        View window = frontWindow();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null && d.getWindow().getDecorView() == window) {
                d.onBackPressed();
                settle();
                return;
            }
        }
        if (front() != null) {
            front().onBackPressed();
        }
        settle();
    }

    /** Finishes every activity still open (between tests). */
    public void close() {
        while (!stack.isEmpty()) {
            Entry e = stack.remove(stack.size() - 1);
            if (!e.controller.get().isDestroyed()) {
                e.controller.pause().stop().destroy();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown in the front window, for assertions and the tree. */
    public String texts() {
        StringBuilder sb = new StringBuilder();
        appendTexts(frontWindow(), sb);
        return sb.toString();
    }

    private static void appendTexts(View v, StringBuilder sb) {
        if (v == null || !v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                appendTexts(g.getChildAt(i), sb);
            }
        }
    }
}
