package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

import run.AppHost;
import server.AppServer;

/** The app starts with its server stopped: home without the server's list, flag or screens. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashHandsOffToHome() throws Exception {
        SplashActivity.is_flag = false;
        MyApplication.arrayList = new ArrayList<>();
        AppServer server = AppHost.startServer();
        server.stop();
        AppHost.setUpDevice();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppHost.waitForBackground(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_mainlayout).getVisibility());

        // No flag: Start stays on home, More apps opens the developer page, Back asks in a dialog.
        home.findViewById(R.id.start).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.lv_moreapps).performClick();
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().contains("/developer?id="));
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        assertTrue(home.isFinishing());
    }
}
