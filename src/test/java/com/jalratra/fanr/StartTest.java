/*
 * Checks the app's start path and the main screen's bottom tabs. The first test launches the app,
 * waits for MainActivity, and finds which fragment in main_container is visible. It then counts
 * the TabChangeEvent posts that reach this test while it is subscribed to the default EventBus; a
 * refresh event must bring back the home tab. The second test denies the phone-state permission on
 * a fresh SplashActivity, feeds it a denied result and cancels the base screen's settings dialog.
 * It then expects the warning dialog to stay open with no next activity started.
 */
package com.jalratra.fanr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalratra.fanr.event.HomePagerRefreshData;
import com.jalratra.fanr.event.TabChangeEvent;
import com.jalratra.fanr.module.brand.BrandFragment;
import com.jalratra.fanr.module.home.HomeNewFragment;
import com.jalratra.fanr.module.main.activity.MainActivity;
import com.jalratra.fanr.module.splash.activity.SplashActivity;
import com.jalratra.fanr.tools.AppDriver;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The start: splash, then MainActivity with its bottom menu and tabs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {
    private AppDriver app;
    /**
     * This counts TabChangeEvent posts only while the test is registered on the default bus.
     */
    private int tabChanges;

    @Subscribe
    public void onEvent(TabChangeEvent event) {
        tabChanges++;
    }

    @Before
    public void setUp() {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /**
     * Hidden fragments stay attached, so this returns the first fragment in main_container that is
     * not hidden. It returns null if there is none.
     */
    private Fragment shown(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.main_container && !f.isHidden()) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void launcherLeadsToMainWithHomeTabAndTabsSwitch() {
        app.launch();
        app.waitUntil(() -> app.front() instanceof MainActivity);
        MainActivity main = app.front(MainActivity.class);
        assertTrue(shown(main) instanceof HomeNewFragment);
        assertEquals(View.VISIBLE, app.find("main_bottom_menu").getVisibility());
        app.waitUntil(() -> app.texts().contains("秋天的第一件针织衫"));

        // The test registers here, after launch, so only events caused by the tab taps below are
        // counted.
        EventBus.getDefault().register(this);
        try {
            app.click("main_bm_tv", 1);
            assertTrue(shown(main) instanceof BrandFragment);
            assertTrue(tabChanges > 0);

            // A HomePagerRefreshData event must switch back to the home fragment and select the
            // first bottom icon.
            EventBus.getDefault().post(new HomePagerRefreshData());
            app.settle();
            assertTrue(shown(main) instanceof HomeNewFragment);
            assertTrue(app.find("main_bm_iv", 0).isSelected());
        } finally {
            // Unregistering in finally keeps a failed assertion from leaving this test subscribed
            // to the process-wide default bus.
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void permissionDeniedShowsWarningAndStays() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_PHONE_STATE);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash must have asked for permissions on setup; the same request code and names are
        // echoed back below.
        String[] asked = shadowOf(splash).getLastRequestedPermission().requestedPermissions;
        assertNotNull(asked);
        // Every requested permission is marked denied, so the result array has the same length as
        // the request.
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode, asked, denied);
        // the base screen first offers the settings; cancel there hands the denial to the splash
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait gives the splash time to show its warning after the first dialog closes.
        app.waitMs(1500);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(splash.getString(R.string.app_permission_warning), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A denial must not move on: no activity is started and the splash stays open.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(null, next);
        assertFalse(splash.isFinishing());
    }
}
