/*
 * Drives the splash screen under Robolectric against a local server that AppHost starts for each
 * test. It checks what one launch leaves behind: title frames unpacked to files, the more-apps
 * list and update prefs stored in MyApplication and default preferences, and a delayed hand-off to
 * HomeActivity. The launch helper resets the shared static list and blocks until the list holds
 * two entries, so later assertions see that launch's result. A stored "moreApp" date decides
 * whether a later launch reuses the cached list or asks the server again. A second test checks
 * that a failed video move and a blocked titles folder do not stop the launch.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import run.AppHost;
import server.AppServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private AppServer server;
    /**
     * Only the first test starts this server, so tearDown stops it only when it is set.
     */
    private AppServer second;

    @Before
    public void setUp() throws Exception {
        // Static fields outlive a test in the same JVM, so the flag is cleared here; the first
        // test relies on the launch setting it back to true.
        SplashActivity.is_flag = false;
        MyApplication.arrayList = new ArrayList<>();
        server = AppHost.startServer();
        AppHost.setUpDevice();
    }

    @After
    public void tearDown() {
        server.stop();
        if (second != null) {
            second.stop();
        }
    }

    /** Launches the splash and waits for the more-apps list; returns the splash. */
    private SplashActivity launch() throws InterruptedException {
        // Clearing the list first makes the wait below see only what this launch fetched or read
        // from cache; otherwise a list left from an earlier launch would pass at once.
        MyApplication.arrayList = new ArrayList<>();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Polls for up to 10000 ms; a size of 2 is taken as the fully loaded list.
        assertTrue(AppHost.waitUntil(() -> MyApplication.arrayList.size() == 2, 10000));
        return splash;
    }

    private static void storeDate(int daysAgo) {
        // Formats today minus daysAgo as yyyy/MM/dd; with daysAgo 9 the stored date is nine days
        // back, outside the 7-day interval the test exercises.
        String date = new SimpleDateFormat("yyyy/MM/dd").format(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(daysAgo)));
        // commit writes synchronously, so the date is in USER_PREF before the next launch reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", Context.MODE_PRIVATE).edit().putString("moreApp", date).commit();
    }

    @Test
    public void launchUnpacksTitlesCachesTheMoreAppsListAndOpensHome() throws Exception {
        SplashActivity splash = launch();

        // titles.zip's frames, ordered by their number.
        String[] names = {"img_start_frame_big1.png", "img_start_frame_big2.png"};
        for (int i = 0; i < names.length; i++) {
            File frame = new File(MyApplication.startFrameBigThumbArr.get(i));
            assertEquals(names[i], frame.getName());
            assertTrue(frame.isFile());
        }
        assertTrue(MyApplication.endFrameSmallThumbArr.get(1).endsWith("/titles/img_end_frame_small2.png"));

        // The server's list, its update info and flag.
        assertEquals("Photo Collage", MyApplication.arrayList.get(0).getAppname());
        assertTrue(MyApplication.arrayList.get(0).getLogo().startsWith(server.baseUrl()));
        assertTrue(SplashActivity.is_flag);
        assertEquals("true", PreferenceManager.getDefaultSharedPreferences(splash).getString("api_truee", ""));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(splash).getString("status", ""));

        // HomeActivity follows after 3 s, not before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Another server now; a launch within the 7-day interval reads the cached list (logos
        // from the first server), one after it asks again.
        second = AppHost.startServer();
        // A date 7 days back still counts as inside the interval, so logos keep the first server's
        // base URL even though the second server is up.
        storeDate(7);
        launch();
        assertTrue(MyApplication.arrayList.get(1).getLogo().startsWith(server.baseUrl()));
        // At 9 days back the list is fetched again, this time from the second server.
        storeDate(9);
        launch();
        assertTrue(MyApplication.arrayList.get(1).getLogo().startsWith(second.baseUrl()));
    }

    @Test
    public void launchKeepsOldVideosWhenTheirMoveFailsAndLivesWithoutTitles() throws Exception {
        // The old nested folder cannot be lifted to the root, where a folder of that name exists.
        File storage = Environment.getExternalStorageDirectory();
        File video = new File(storage, "AnimationEffectVideoMakerwithMusic/Photo Effect Animation Video Maker with Music/video1.mp4");
        File other = new File(storage, "Photo Effect Animation Video Maker with Music/video2.mp4");
        assertTrue(video.getParentFile().mkdirs() && video.createNewFile());
        assertTrue(other.getParentFile().mkdirs() && other.createNewFile());
        // A file where the titles folder's parent belongs, so titles.zip cannot be unpacked.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "Titleframes").createNewFile());

        launch();
        // The video stays in the nested folder because the move could not replace the existing
        // root folder.
        assertTrue(video.isFile());
        // With titles.zip not unpacked the frame lists stay empty, yet the launch still reached
        // the loaded list that launch() waits for.
        assertTrue(MyApplication.endFrameBigThumbArr.isEmpty());
    }
}
