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
    private int toastsSeen;

    public AppDriver() {
        server();
        app = RuntimeEnvironment.getApplication();
        resetStatics();
        // the device's media player knows every file and URL as a 10 s clip
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        network("wifi"); // Robolectric's device is on a mobile (EDGE) connection by itself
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

    /**
     * Acts as the WeChat app answering a login request (there is none here): sends the SDK's
     * SendAuth response for this code to the app's WXEntryActivity, through the SDK's own channel.
     */
    public AppDriver wechat(String code) {
        com.tencent.mm.opensdk.modelmsg.SendAuth.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendAuth.Resp();
        resp.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app.getPackageName(); // class: the package's .wxapi.WXEntryActivity
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = bundle;
        args.launchMode = 0;
        com.tencent.mm.opensdk.channel.MMessageActV2.send(app, args);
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
        // each toast shown (the same words again too)
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.shownToastCount() != toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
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

    /** Waits (up to 20 s: a slow machine) until the condition holds. */
    public void waitUntil(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 400 && !holds(condition); i++) {
            waitMs(50);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out waiting");
        }
    }

    /** A condition that can't be read yet (e.g. its view isn't shown yet) doesn't hold yet. */
    private static boolean holds(java.util.function.BooleanSupplier condition) {
        try {
            return condition.getAsBoolean();
        } catch (IllegalArgumentException notYet) {
            return false;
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
                // each start is recorded in two lists: take it from the other one too (else it comes again)
                if (front() != null) {
                    shadowOf(front()).getNextStartedActivityForResult();
                }
            } else {
                // the started activities are recorded for the whole app; the front one asked for them
                ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
                if (started == null) {
                    return changed;
                }
                shadowOf(app).getNextStartedActivity();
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

    /** The Nth view (in tree order) with this id name in the front window (a name that is no id of the app: with this text). */
    public View find(String idName, int index) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        if (id == 0) {
            // not an id of the app (a library's dialog button has none): the shown view with that text
            collectText(frontWindow(), idName, found);
        } else {
            collect(frontWindow(), id, found);
        }
        if (found.size() <= index) {
            throw new IllegalArgumentException("no view #" + idName + (index > 0 ? " [" + index + "]" : "") + " in the front window");
        }
        return found.get(index);
    }

    public View find(String idName) {
        return find(idName, 0);
    }

    private static void collectText(View v, String text, List<View> out) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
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

    private static long lastTap;

    /** The app's tap throttles read the wall clock (System.currentTimeMillis), which the fake clock doesn't move. */
    private static void secondSinceLastTap() {
        long wait = lastTap + 1050 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        lastTap = System.currentTimeMillis();
    }

    /** A tap: a second apart from the last, as a person taps (the app drops taps within a second). */
    public void click(String idName, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        secondSinceLastTap();
        View v = find(idName, index);
        while (!v.isClickable() && v.getParent() instanceof View) {
            if (v.getParent() instanceof android.widget.AdapterView) {
                // a row of a list: the list reports the tap on that row
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                settle();
                return;
            }
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            System.out.println("not enabled: " + idName); // a disabled view ignores the tap
            return;
        }
        v.performClick();
        settle();
    }

    public void click(String idName) {
        click(idName, 0);
    }

    /**
     * A finger drag from the middle of the Nth view with that id, dy pixels down (negative: up),
     * held still before it lifts: a list scrolls without a fling; at its top a pull refreshes.
     */
    public void swipe(String idName, int index, int dy) {
        View v = find(idName, index);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        androidx.swiperefreshlayout.widget.SwipeRefreshLayout pull = null;
        for (View p = v; p != null && pull == null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            pull = p instanceof androidx.swiperefreshlayout.widget.SwipeRefreshLayout ? (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) p : null;
        }
        boolean wasRefreshing = pull != null && pull.isRefreshing();
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 20f, 0));
        }
        for (int i = 0; i < 10; i++) { // held still, so the lift flings nothing
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y + dy, 0));
        }
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        if (pull != null && !wasRefreshing && pull.isRefreshing()) {
            // a device tells the listener when the spinner's animation ends on screen (View.onAnimationEnd),
            // which Robolectric's animation runner never calls
            try {
                java.lang.reflect.Field listener = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
                listener.setAccessible(true);
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        settle();
    }

    /**
     * A finger drag across the Nth view with that id at its middle height, from fromX to toX
     * (fractions of its width), held still before it lifts: a handle or a slider follows.
     */
    public void drag(String idName, int index, float fromX, float toX) {
        View v = find(idName, index);
        View root = v.getRootView();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float y = at[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0] + v.getWidth() * fromX, y, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, at[0] + v.getWidth() * (fromX + (toX - fromX) * i / 20f), y, 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, at[0] + v.getWidth() * toX, y, 0));
        settle();
    }

    /** The device's connection: "wifi", or "mobile" (4G; a video player then warns about data). */
    public void network(String kind) {
        boolean wifi = "wifi".equals(kind);
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED,
                wifi ? android.net.ConnectivityManager.TYPE_WIFI : android.net.ConnectivityManager.TYPE_MOBILE,
                wifi ? 0 : android.telephony.TelephonyManager.NETWORK_TYPE_LTE, true, android.net.NetworkInfo.State.CONNECTED));
    }

    /**
     * A quick touch dy pixels below (negative: above) the middle of the Nth view with that id, e.g.
     * on a map's marker, which no id names and which stands just above its place.
     */
    public void tap(String idName, int index, int dy) {
        View v = find(idName, index);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f + dy;
        long down = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y, 0));
        // a single tap is told once no second one follows (GestureDetector's double-tap timeout)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
    }

    public void longClick(String idName, int index) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        secondSinceLastTap();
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

    private com.github.lzyzsd.jsbridge.BridgeWebView lastPage;
    private String lastPageMessage;

    /** The web page on the front screen: the shown BridgeWebView of the front activity. */
    public com.github.lzyzsd.jsbridge.BridgeWebView page() {
        List<View> found = new ArrayList<>();
        collectPages(front() == null ? null : front().getWindow().getDecorView(), found);
        if (found.isEmpty()) {
            throw new IllegalArgumentException("no web page shown on the front screen");
        }
        return (com.github.lzyzsd.jsbridge.BridgeWebView) found.get(0);
    }

    private static void collectPages(View v, List<View> out) {
        if (v instanceof com.github.lzyzsd.jsbridge.BridgeWebView && v.isShown()) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectPages(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /**
     * Plays the page's side of the JS bridge (no script runs here): the front page sends
     * handler(data) to the app, as its JsBridge.callHandler would. Returns the message's id.
     */
    public String js(String handler, String data) {
        lastPage = page();
        lastPageMessage = lastPage.receiveFromPage(handler, data);
        settle();
        return lastPageMessage;
    }

    /** The app's reply to the last js message (its data may be null), or null while there is none. */
    public com.github.lzyzsd.jsbridge.BridgeWebView.PageMessage jsReply() {
        if (lastPage != null) {
            for (com.github.lzyzsd.jsbridge.BridgeWebView.PageMessage m : lastPage.getRepliesToPage()) {
                if (m.callbackId.equals(lastPageMessage)) {
                    return m;
                }
            }
        }
        return null;
    }

    private final java.util.Map<View, Boolean> pagesWithHistory = new java.util.WeakHashMap<>();

    /**
     * The page follows a link (a tap inside it): the app's WebViewClient decides, else the link
     * loads into the page's history (after the page it was on), as a WebView's back would find it.
     */
    public void link(String url) {
        com.github.lzyzsd.jsbridge.BridgeWebView web = page();
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            if (pagesWithHistory.put(web, true) == null) {
                shadowOf(web).pushEntryToHistory(web.getUrl());
            }
            web.loadUrl(url);
            shadowOf(web).pushEntryToHistory(url);
        }
        settle();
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
