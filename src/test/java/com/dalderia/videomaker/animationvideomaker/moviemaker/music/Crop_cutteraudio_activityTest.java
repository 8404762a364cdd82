/*
 * Drives Crop_cutteraudio_activity under Robolectric with tracks generated on disk. One test opens
 * the cutter directly on a WAV and moves its markers by touch. The other reaches it through the
 * picker, once with an unreadable MP3 and once with a good one. Each test starts the app's server
 * and device folders through AppHost, and resets the static adapter and MyApplication.currentPos,
 * which outlive a single test in one JVM. Outcomes are read from the cutter's result code and from
 * MyApplication's music data, whose file length AppServer measures.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import run.AppHost;
import server.AppServer;

/** The cutter's selection rules, and the tracks and answers that leave the picker's music alone. */
@RunWith(RobolectricTestRunner.class)
public class Crop_cutteraudio_activityTest {

    private AppServer server;
    private File storage;

    @Before
    public void setUp() throws IOException {
        server = AppHost.startServer();
        storage = AppHost.setUpDevice();
        Fragment_selectAudio.adapter = null;
        MyApplication.currentPos = -1;
    }

    @After
    public void tearDown() {
        // Stops the server started in setUp.
        server.stop();
    }

    /**
     * Sends one synthetic touch at x, with y fixed at 10 and both event times 0. The x value is in
     * the view's own coordinates, so fractions of getWidth() pick a point along the waveform.
     */
    private static void touch(View view, int action, float x) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10, 0));
    }

    /**
     * A drag pulls the end marker onto the start (too short to save), the end marker itself is
     * dragged back, a tap moves the nearer marker, and Save writes exactly the marked part.
     */
    @Test
    public void savesTheMarkedPartOfAWav() throws Exception {
        File wav = audio_activity_tabTest.makeTrack(new File(storage, "Music/tone.wav"), 550, 2);
        Crop_cutteraudio_activity cutter = Robolectric.buildActivity(Crop_cutteraudio_activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Crop_cutteraudio_activity.class)
                        .putExtra("pos", wav.getAbsolutePath()).putExtra("name", wav.getName())).setup().get();
        // Waits up to ten seconds for Save to be enabled, the sign that the cutter can take input.
        assertTrue(AppHost.waitUntil(() -> cutter.findViewById(R.id.btnCutterSave).isEnabled(), 10000));
        // The end marker starts at the end of the 2-second tone.
        assertEquals("End 00:02", audio_activity_tabTest.text(cutter, R.id.txtCutterEnd));
        View waveform = cutter.findViewById(R.id.cutterWaveform);
        int width = waveform.getWidth();

        touch(waveform, MotionEvent.ACTION_DOWN, 0.9f * width); // nearer the end marker
        // Dragging to x = 0 lays the end marker on the start marker, which leaves a zero-length
        // part.
        touch(waveform, MotionEvent.ACTION_MOVE, 0);
        touch(waveform, MotionEvent.ACTION_UP, 0);
        assertEquals("End 00:00", audio_activity_tabTest.text(cutter, R.id.txtCutterEnd));
        cutter.findViewById(R.id.btnCutterSave).performClick();
        // An empty part is refused with a toast, and the cutter stays open.
        assertEquals("Select a longer part", ShadowToast.getTextOfLatestToast());
        assertFalse(cutter.isFinishing());

        View endMarker = cutter.findViewById(R.id.cutterEndMarker);
        touch(endMarker, MotionEvent.ACTION_DOWN, 100);
        // The drag covers 0.75 of the waveform's width. With the tap at 0.25 below, the part runs
        // from 0.25 × 2 s = 0.5 s to 0.75 × 2 s = 1.5 s, which is the 1000 ms checked at the end.
        touch(endMarker, MotionEvent.ACTION_MOVE, 100 + 0.75f * width);
        touch(endMarker, MotionEvent.ACTION_UP, 100 + 0.75f * width);
        touch(waveform, MotionEvent.ACTION_DOWN, 0.25f * width); // nearer the start marker
        touch(waveform, MotionEvent.ACTION_UP, 0.25f * width);

        cutter.findViewById(R.id.btnCutterSave).performClick();
        // Saving ends with the cutter finishing itself; only then are the result and the new music
        // data read.
        assertTrue(AppHost.waitUntil(cutter::isFinishing, 10000));
        assertEquals(Activity.RESULT_OK, shadowOf(cutter).getResultCode());
        assertTrue(shadowOf(cutter).getResultIntent().getBooleanExtra("result", false));
        MusicData cut = MyApplication.getInstance().getMusicData();
        // The cut file is named after its source, so tone.wav becomes tone_cut.wav.
        assertEquals("tone_cut.wav", new File(cut.track_data).getName());
        long length = AppServer.durationMillis(new File(cut.track_data));
        // The duration the cutter stores must match the written file within 30 ms, and the file
        // itself must be 1000 ms within 60 ms.
        assertEquals(cut.track_duration, length, 30);
        assertEquals(1000, length, 60);
    }

    /**
     * From the picker: a track that can't be read is refused, Back from the cutter cancels, and
     * both leave the picker open with no music chosen.
     */
    @Test
    public void unreadableTrackAndBackFromTheCutterLeaveThePickerOpen() throws Exception {
        // A text file under an .mp3 name, 500 lines of 17 bytes each (8500 bytes), so nothing in
        // it decodes as audio.
        File broken = new File(storage, "Music/broken.mp3");
        broken.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(broken);
        for (int i = 0; i < 500; i++) {
            out.write("not an mp3 frame\n".getBytes("US-ASCII"));
        }
        out.close();
        broken.setLastModified(1700000000000L);
        // the device's player can't prepare it either
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken.getAbsolutePath()), new IOException("not audio"));
        audio_activity_tabTest.makeTrack(new File(storage, "Music/good.mp3"), 440, 2);

        audio_activity_tab tab = audio_activity_tabTest.loaded(Robolectric.buildActivity(audio_activity_tab.class,
                new Intent(RuntimeEnvironment.getApplication(), audio_activity_tab.class)).setup().get());
        // Switches to the device tab; idling the main looper lets the list lay out its rows before
        // they are clicked.
        tab.findViewById(R.id.llFileExp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab.fragment_selectAudio.getView().findViewById(R.id.gridview);

        // Row 0 is the unreadable track and row 1 the good one. Each goes through Use and then the
        // cutter, and each must leave the picker open with no music chosen.
        for (int row = 0; row < 2; row++) {
            list.getChildAt(row).findViewById(R.id.relRow).performClick();
            tab.findViewById(R.id.card_add_music).performClick();
            // Kept so that the cutter's result can be paired with the intent that started it.
            Intent toCutter = shadowOf(tab).peekNextStartedActivity();
            Crop_cutteraudio_activity cutter = AppHost.follow(tab, Crop_cutteraudio_activity.class).get();
            if (row == 0) {
                // The unreadable track makes the cutter finish on its own, with a toast.
                assertTrue(AppHost.waitUntil(cutter::isFinishing, 10000));
                assertEquals("This track can't be cut", ShadowToast.getTextOfLatestToast());
            } else {
                assertTrue(AppHost.waitUntil(() -> cutter.findViewById(R.id.btnCutterSave).isEnabled(), 10000));
                // The good track loads; Back then closes the cutter without saving.
                cutter.findViewById(R.id.btnCutterBack).performClick();
                assertTrue(cutter.isFinishing());
            }
            // Both ways end with RESULT_CANCELED.
            assertEquals(Activity.RESULT_CANCELED, shadowOf(cutter).getResultCode());
            audio_activity_tabTest.returnResult(cutter, tab, toCutter);
            assertFalse(tab.isFinishing());
            assertNull(MyApplication.getInstance().getMusicData());
        }
    }
}
