/*
 * Runs the app from SplashActivity to HomeActivity against a local AppServer started for each
 * test. The server serves the more-apps list, with two entries, and update fields set through
 * updateVersionCode and updateStatus. launch() clears saved preferences, waits for the splash
 * fetch to fill MyApplication.arrayList, advances the main looper so the splash hands off, and
 * follows the intent to home. The tests then click views and read the intents, dialogs and
 * finishing state recorded by Robolectric shadows. SplashActivity.is_flag and Glob.showUpdate are
 * static, so setUp resets them before each test.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.BuildConfig;
import com.dalderia.videomaker.animationvideomaker.moviemaker.ExitActivity1;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Preferences;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import run.AppHost;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Started in setUp and stopped in tearDown; tests change its update fields to steer what home
     * shows.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        // These static flags outlive each test, so each one starts with the flag off and the
        // update check allowed.
        SplashActivity.is_flag = false;
        Glob.showUpdate = true;
        server = AppHost.startServer();
        AppHost.setUpDevice();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app as a user does: a fresh fetch on the splash, then its hand-off to home. */
    private HomeActivity launch() throws InterruptedException {
        // Clears the USER_PREF store so each launch begins with no saved preferences.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().clear().commit();
        // A fresh list, so the wait below sees this fetch's two entries and not those left by an
        // earlier launch.
        MyApplication.arrayList = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash's background fetch up to 10000 ms to put both server entries in the
        // list.
        assertTrue(AppHost.waitUntil(() -> MyApplication.arrayList.size() == 2, 10000));
        // Three seconds of looper time let the splash's delayed hand-off to home run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return AppHost.follow(splash, HomeActivity.class).get();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so calling this again reads the next
     * start, or fails with a NullPointerException if there is none.
     */
    private static String started(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensSkipWhoseSkipOpensSelectOption() throws Exception {
        HomeActivity home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainlayout).getVisibility());

        home.findViewById(R.id.start).performClick();
        SkipActivity skip = AppHost.follow(home, SkipActivity.class).get();
        // With two apps the first is featured and the other fills the grid.
        assertEquals(View.VISIBLE, skip.findViewById(R.id.rel_ad1).getVisibility());
        // With two apps, entry 0, "Photo Collage", is shown in the featured panel and the other
        // one goes in the grid.
        assertEquals("Photo Collage", ((TextView) skip.findViewById(R.id.tv_appname)).getText().toString());
        GridView grid = skip.findViewById(R.id.gridview);
        // Only entry 1 is in the grid; its row is built straight from the adapter rather than from
        // a laid-out grid.
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Photo Editor", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        row.performClick();
        // The grid row opens entry 1's link, and the featured panel (lv_root) opens entry 0's.
        assertEquals(MyApplication.arrayList.get(1).getApplink(), shadowOf(skip).getNextStartedActivity().getDataString());
        skip.findViewById(R.id.lv_root).performClick();
        assertEquals(MyApplication.arrayList.get(0).getApplink(), shadowOf(skip).getNextStartedActivity().getDataString());

        skip.findViewById(R.id.btnSkip).performClick();
        assertEquals(SelectOptionActivity.class.getName(), started(skip));

        // A ready ad: its close moves on once, and the reload after it (no fill) moves on no more.
        InterstitialAd noAd = MyApplication.googleInterstitialAd;
        AdListener[] shown = new AdListener[1];
        // A stub ad that always reports loaded, so Skip shows it and waits for its close instead
        // of moving on at once.
        MyApplication.googleInterstitialAd = new InterstitialAd(skip) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void setAdListener(AdListener adListener) {
                super.setAdListener(adListener);
                // Keeps only the first listener set; a later set, such as one made when the ad
                // reloads, doesn't replace it, so the close below reaches the listener Skip
                // installed.
                shown[0] = shown[0] == null ? adListener : shown[0];
            }
        };
        skip.findViewById(R.id.btnSkip).performClick();
        // Calling onAdClosed directly stands in for the user closing the ad; the idle then runs
        // what it posted.
        shown[0].onAdClosed();
        shadowOf(Looper.getMainLooper()).idle();
        MyApplication.googleInterstitialAd = noAd;
        assertEquals(SelectOptionActivity.class.getName(), started(skip));
        // Exactly one start: the first read returned SelectOptionActivity and nothing else was
        // queued.
        assertNull(shadowOf(skip).getNextStartedActivity());

        home.findViewById(R.id.rl_slideshow).performClick();
        assertEquals(SelectOptionActivity.class.getName(), started(home));
    }

    /** The app starts with its server stopped: home without the server's list, flag or screens. */
    @Test
    public void withoutTheServerStartStaysMoreAppsOpensTheStoreAndBackAsks() throws Exception {
        // Stopped before the splash starts, so its fetch fails and arrayList stays empty.
        server.stop();
        MyApplication.arrayList = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // There is nothing to wait on, so a fixed 500 ms background wait and 4 s of looper time
        // let the splash give up and hand off.
        AppHost.waitForBackground(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        HomeActivity home = AppHost.follow(splash, HomeActivity.class).get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainlayout).getVisibility());

        // No flag: Start stays on home, More apps opens the developer page, Back asks in a dialog.
        home.findViewById(R.id.start).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.lv_moreapps).performClick();
        // With no list from the server, More apps opens a store developer page instead of the
        // in-app list.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("/developer?id="));
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No closes the dialog and keeps home open; only Yes on a second back finishes it.
        dialog.findViewById(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void otherButtonsSendTheirIntentsAndTheExitListClosesOrExits() throws Exception {
        HomeActivity home = launch();

        home.findViewById(R.id.lv_creation).performClick();
        assertEquals(UserCreationActivity.class.getName(), started(home));
        home.findViewById(R.id.creation).performClick();
        assertEquals(UserCreationActivity.class.getName(), started(home));

        home.findViewById(R.id.lv_rateas).performClick();
        // Rate opens the market URI for the app's own package.
        assertEquals("market://details?id=" + home.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.lv_shareapp).performClick();
        // Sharing goes through a chooser; EXTRA_INTENT holds the inner send intent, whose text
        // ends with the store link.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + home.getPackageName()));

        // More apps: the server's list, Cancel closes it.
        home.findViewById(R.id.lv_moreapps).performClick();
        ExitActivity1 more = AppHost.follow(home, ExitActivity1.class).get();
        // The same ExitActivity1 is used both for More apps and for exit; iv_top is GONE here and
        // VISIBLE when it is opened by Back.
        assertEquals(View.GONE, more.findViewById(R.id.iv_top).getVisibility());
        GridView grid = more.findViewById(R.id.gridview);
        assertEquals(2, grid.getAdapter().getCount());
        // Tapping the second row opens entry 1's link.
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals(MyApplication.arrayList.get(1).getApplink(), shadowOf(more).getNextStartedActivity().getDataString());
        more.findViewById(R.id.btn_cancel).performClick();
        assertTrue(more.isFinishing());

        // Back: the exit screen, which only its buttons leave; Exit closes the app.
        home.onBackPressed();
        ExitActivity1 exit = AppHost.follow(home, ExitActivity1.class).get();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.iv_top).getVisibility());
        // Back is ignored on the exit screen, so it isn't finishing until Exit is pressed.
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btn_exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void aNewerVersionShowsThePanelOrDialogOfItsStatus() throws Exception {
        // One above the installed version code, so the server reports a newer version.
        server.updateVersionCode = BuildConfig.VERSION_CODE + 1;
        String message = "A new version of Video Maker is available.";

        // Status "1" hides the main layout for the optional update panel, "2" shows the hard
        // update panel, and "3" keeps the main layout and shows a dialog.
        server.updateStatus = "1";
        HomeActivity home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.rl_mainlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_newApp_apdate).getVisibility());
        assertEquals(message, ((TextView) home.findViewById(R.id.tv_bottom_new_update)).getText().toString());
        home.findViewById(R.id.ll_bottom_new_update).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("https://play.google.com/"));

        // Once a process: the next home shows the main layout.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainlayout).getVisibility());

        // Each launch sets the flag again, because a shown update clears it for the rest of the
        // process.
        Glob.showUpdate = true;
        server.updateStatus = "2";
        home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.rl_mainlayout).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_hard_apdate).getVisibility());
        assertEquals(message, ((TextView) home.findViewById(R.id.tv_bottom_hard_update)).getText().toString());

        Glob.showUpdate = true;
        server.updateStatus = "3";
        home = launch();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainlayout).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(R.id.tv_rate_text_optional)).getText().toString());
        // "Don't show again" closes the dialog and sets the stored flag read back below.
        dialog.findViewById(R.id.tv_dontshowagain).performClick();
        assertFalse(dialog.isShowing());
        Preferences preferences = new Preferences(home);
        assertTrue(preferences.getPRE_newappupdate());

        // "Don't show again" holds until the installed version catches up, which resets it.
        Glob.showUpdate = true;
        // Counts the dialogs shown so far; a new home with the flag stored must add none.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(HomeActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The server now reports the installed version itself.
        server.updateVersionCode = BuildConfig.VERSION_CODE;
        launch();
        assertFalse(preferences.getPRE_newappupdate());
    }
}
