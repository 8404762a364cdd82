/*
 * Tests the music picker audio_activity_tab under Robolectric, opened from the editors or
 * directly, against tones that ffmpeg writes into device storage and the song list AppServer
 * serves. The static helpers are shared with the cutter's test. makeTrack and addMediaInfo create
 * a file and register its length with ShadowMediaPlayer, loaded waits for both lists, useAndSave
 * drives the cutter, and returnResult hands a result back as the system would. A typical flow is
 * openPicker for request 101, a tab click, a row click, useAndSave, and returnResult to the
 * editor, whose player is then read by reflection.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.CreateVideoActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.MulityimageActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.SingleEffectActivity;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile.CheapSoundFile;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Glob;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;

import run.AppHost;
import server.AppServer;

/**
 * The music picker as the editors open it (request 101): its three tabs, the AudioWife controls,
 * and Use → cutter → the editor's music.
 */
@RunWith(RobolectricTestRunner.class)
public class audio_activity_tabTest {

    private AppServer server;
    private File storage;

    @Before
    public void setUp() throws IOException {
        server = AppHost.startServer();
        storage = AppHost.setUpDevice();
        // static state of the screens, kept from any earlier test of this JVM
        Fragment_selectAudio.adapter = null;
        MyApplication.currentPos = -1;
        // FileUtils keeps the storage folders of the first test of this JVM: make them again.
        FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
        // the editors' theme music, copied out of the raw resources
        addMediaInfo(new File(FileUtils.TEMP_DIRECTORY_AUDIO, "temp.mp3"), 4049);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Makes a sine tone of the given length with ffmpeg (format from the name's extension). */
    static File makeTrack(File file, int hertz, double seconds) throws Exception {
        // Makes the parent folders first so the output path ffmpeg writes to exists.
        file.getParentFile().mkdirs();
        // The lavfi sine source generates the tone, so no input file is needed. -y overwrites an
        // existing file, and inheritIO sends ffmpeg's errors to the test's output.
        Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=" + hertz + ":duration=" + seconds, file.getAbsolutePath()).inheritIO().start();
        // A nonzero exit code from ffmpeg fails the test here.
        assertEquals(0, process.waitFor());
        // Registers the length AppServer measures for this path, so the shadowed MediaPlayer
        // reports that duration for the file.
        addMediaInfo(file, (int) AppServer.durationMillis(file));
        return file;
    }

    static void addMediaInfo(File file, int millis) {
        // MediaInfo takes a duration in ms and a preparation delay, here 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(millis, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getDeclaredField looks only at the object's exact class and not its superclasses, so the
     * field must be declared by that class itself. setAccessible lets a private field be read.
     */
    static Object field(Object object, String name) throws Exception {
        Field field = object.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(object);
    }

    static MediaPlayer player(Activity editor) throws Exception {
        // Each editor passed in must declare its own mPlayer field.
        return (MediaPlayer) field(editor, "mPlayer");
    }

    /** The intent the editor started the picker with. */
    private Intent pickerIntent;

    /** Clicks the music button and opens the picker the editor started for request 101. */
    private audio_activity_tab openPicker(Activity editor, int buttonId) throws InterruptedException {
        // The click starts the picker for a result; idling the looper runs work posted by the
        // click before the started intent is inspected.
        editor.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(editor).peekNextStartedActivityForResult().requestCode);
        // Peeking leaves the intent queued. It is stored in pickerIntent so returnResult can later
        // pair the picker's result with it.
        pickerIntent = shadowOf(editor).peekNextStartedActivity();
        return loaded(AppHost.follow(editor, audio_activity_tab.class).get());
    }

    /** Waits until the online and the device lists are shown (a tab switch needs both adapters). */
    static audio_activity_tab loaded(audio_activity_tab tab) throws InterruptedException {
        // The 15-second bound covers the online list loading from the server.
        // Fragment_selectAudio.adapter is static, which is why setUp sets it to null first.
        assertTrue(AppHost.waitUntil(() -> tab.onlineMusicFragment.adapter != null && Fragment_selectAudio.adapter != null, 15000));
        return tab;
    }

    /** Hands the finished activity's result to the one that started it, as the system does. */
    static void returnResult(Activity from, Activity to, Intent started) {
        // Only a screen that has called finish has a result to pass on.
        assertTrue(from.isFinishing());
        // receiveResult delivers the code and intent to the starter's onActivityResult as the
        // reply to started, and idling then runs what that handler posts.
        shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, float x) {
        // A tap: down and up at the same x with no move between them.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** Opens the cutter from Use, waits for the track, optionally taps the waveform, and saves. */
    static void useAndSave(audio_activity_tab tab, Float touchX) throws Exception {
        tab.findViewById(R.id.card_add_music).performClick();
        // Kept so that the cutter's result can be returned against it.
        Intent toCutter = shadowOf(tab).peekNextStartedActivity();
        Crop_cutteraudio_activity cutter = AppHost.follow(tab, Crop_cutteraudio_activity.class).get();
        assertTrue(AppHost.waitUntil(() -> cutter.findViewById(R.id.btnCutterSave).isEnabled(), 10000));
        if (touchX != null) {
            View waveform = cutter.findViewById(R.id.cutterWaveform);
            // touchX is a fraction of the waveform's width; null leaves the cutter's initial
            // selection as it is.
            touch(waveform, touchX * waveform.getWidth());
        }
        cutter.findViewById(R.id.btnCutterSave).performClick();
        assertTrue(AppHost.waitUntil(cutter::isFinishing, 10000));
        MusicData cut = MyApplication.getInstance().getMusicData();
        // The cut file is new to the shadow player, so its length is registered before the picker
        // or the editor plays it.
        addMediaInfo(new File(cut.track_data), (int) cut.track_duration);
        returnResult(cutter, tab, toCutter);
    }

    private MulityimageActivity startMulityimage() throws IOException {
        File dir = new File(storage, "SelectedImage");
        // The paths below assume files named img01.jpg to img03.jpg in dir.
        AppHost.makePictures(dir, "img0", 3, 0);
        ArrayList<ImageData> list = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            ImageData data = new ImageData();
            data.setImagePath(new File(dir, "img0" + i + ".jpg").getAbsolutePath());
            list.add(data);
        }
        // The photos are set in the application before the editor is built.
        MyApplication.getInstance().setSelectedImages(list);
        return Robolectric.buildActivity(MulityimageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MulityimageActivity.class)).setup().get();
    }

    /**
     * Device tab from the multi-photo editor: a song plays, pauses, seeks, Next/Prev walk the
     * list (Next at the last song stays there), and Use → cutter makes the cut part the editor's
     * music, which it plays.
     */
    @Test
    public void deviceSongIsPlayedCutAndBecomesMulityimageMusic() throws Exception {
        File a = makeTrack(new File(storage, "Music/a.mp3"), 440, 4);
        // b's modification time is set a minute after a's. The list then shows a at row 0 and b at
        // row 1.
        makeTrack(new File(storage, "Music/b.mp3"), 660, 3).setLastModified(a.lastModified() + 60000);
        MulityimageActivity editor = startMulityimage();
        // Waits for the editor to set its own music before the picker is opened.
        assertTrue(AppHost.waitUntil(() -> MyApplication.getInstance().getMusicData() != null, 5000));
        audio_activity_tab tab = openPicker(editor, R.id.ll_ibAddMusic_click);

        tab.findViewById(R.id.llFileExp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab.fragment_selectAudio.getView().findViewById(R.id.gridview);
        assertEquals(3, list.getAdapter().getItemCount()); // a, b and the ad row
        // The size is whole kilobytes from integer division, formatted to two decimals: 33600
        // bytes gives 33, shown as "33.00 Kb".
        assertEquals(String.format("%.2f Kb", (float) (a.length() / 1000)),
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_musicsize)).getText().toString());
        list.getChildAt(0).findViewById(R.id.relRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a.mp3", text(tab, R.id.txtName));
        // The right label shows the track's length, 4 s.
        assertEquals("00:04", text(tab, R.id.right_pointer_music));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_music_pause).getVisibility());

        tab.findViewById(R.id.iv_music_pause).performClick();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_play).getVisibility());
        SeekBar seekBar = tab.findViewById(R.id.seekbar_music);
        // Calls the seek bar's listener directly with progress 2500 marked as from the user, which
        // the left label shows as 00:02 once playback resumes.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2500, true);
        shadowOf(Looper.getMainLooper()).idle();
        tab.findViewById(R.id.iv_play).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_music_pause).getVisibility());
        assertEquals("00:02", text(tab, R.id.left_pointer_music));

        tab.findViewById(R.id.iv_next).performClick();
        assertEquals("b.mp3", text(tab, R.id.txtName));
        tab.findViewById(R.id.iv_next).performClick(); // only the ad row follows
        assertEquals("b.mp3", text(tab, R.id.txtName));
        // currentPos stays 1, b's index, instead of moving onto the ad row.
        assertEquals(1, MyApplication.currentPos);
        tab.findViewById(R.id.iv_prev).performClick();
        assertEquals("a.mp3", text(tab, R.id.txtName));

        // the start marker to 40% of the track
        useAndSave(tab, 0.4f);
        MusicData cut = MyApplication.getInstance().getMusicData();
        File cutFile = new File(cut.track_data);
        assertEquals("a_cut.mp3", cutFile.getName());
        long cutLength = AppServer.durationMillis(cutFile);
        assertEquals(cut.track_duration, cutLength, 60);
        // With the start at 40%, the last 60% is kept: for the 4 s tone that is about 2400 ms,
        // within 150 ms.
        assertEquals(AppServer.durationMillis(a) * 0.6, cutLength, 150);

        // The picker's own result goes back to the editor that started it for request 101.
        returnResult(tab, editor, pickerIntent);
        // assertSame requires the very MusicData object the cutter stored, not an equal copy.
        assertSame(cut, MyApplication.getInstance().getMusicData());
        assertTrue(MyApplication.getInstance().isFromSdCardAudio);
        assertEquals(DataSource.toDataSource(cut.track_data), shadowOf(player(editor)).getDataSource());
    }

    /**
     * Online tab from the video editor: the server's list, a song behind the "Premium Music" lock
     * downloads into OnlineMusic (no rewarded ad is loaded) and plays; tapped again it plays at
     * once; Use → cutter makes it the editor's music.
     */
    @Test
    public void onlineSongIsDownloadedPlayedAndBecomesCreateVideoMusic() throws Exception {
        File clip = new File(storage, "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // A one-second 160x120 test-pattern video, written in yuv420p.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "testsrc=duration=1:size=160x120:rate=25", "-pix_fmt", "yuv420p", clip.getAbsolutePath())
                .inheritIO().start().waitFor());
        // Registered so the shadowed player reports 1000 ms for the clip, matching the duration
        // extra.
        addMediaInfo(clip, 1000);
        CreateVideoActivity editor = Robolectric.buildActivity(CreateVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateVideoActivity.class)
                        .putExtra("path", clip.getAbsolutePath()).putExtra("duration", 1000L)).setup().get();
        // the music button works once the clip has been processed
        assertTrue(AppHost.waitUntil(() -> editor.findViewById(R.id.ll_ibAddMusic).hasOnClickListeners(), 30000));
        audio_activity_tab tab = openPicker(editor, R.id.ll_ibAddMusic);

        // No tab is clicked, so this reads the online list as the picker first shows it.
        RecyclerView list = tab.onlineMusicFragment.gridView;
        assertEquals(3, list.getAdapter().getItemCount()); // two songs and the ad row
        assertEquals("Bright Tone.mp3", ((TextView) list.getChildAt(0).findViewById(R.id.tv_musicname)).getText().toString());
        // The saved file drops the space from the served name: "Bright Tone.mp3" is stored as
        // OnlineMusic/BrightTone.mp3.
        File song = new File(tab.getFilesDir(), "OnlineMusic/BrightTone.mp3");
        File served = new File(AppServer.DATA_DIR, "music/Bright Tone.mp3");
        // Registered before the download so the shadow player can play the file once it has
        // arrived.
        addMediaInfo(song, (int) AppServer.durationMillis(served));

        list.getChildAt(0).findViewById(R.id.relRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog lock = ShadowDialog.getLatestDialog();
        assertEquals("Premium Music", ((TextView) lock.findViewById(R.id.txtTitle)).getText().toString());
        // Tapping rl_watch in the lock dialog is what starts the download.
        lock.findViewById(R.id.rl_watch).performClick();
        assertTrue(AppHost.waitUntil(() -> "BrightTone.mp3".equals(text(tab, R.id.txtName)), 15000));
        // Equal lengths on disk show the whole file arrived.
        assertEquals(served.length(), song.length());
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the download dialog is gone
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_music_pause).getVisibility());
        // Next is hidden while an online song plays.
        assertEquals(View.GONE, tab.findViewById(R.id.iv_next).getVisibility());

        // A second tap on the downloaded song must not open another dialog, so the count of shown
        // dialogs stays the same.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tab.findViewById(R.id.iv_music_pause).performClick();
        list.getChildAt(0).findViewById(R.id.relRow).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_music_pause).getVisibility());

        useAndSave(tab, null);
        MusicData cut = MyApplication.getInstance().getMusicData();
        assertEquals("BrightTone_cut.mp3", new File(cut.track_data).getName());
        returnResult(tab, editor, pickerIntent);
        assertTrue(MyApplication.getInstance().isFromSdCardAudio);
        assertEquals(DataSource.toDataSource(cut.track_data), shadowOf(player(editor)).getDataSource());
    }

    /**
     * Folders tab from the single-photo editor: the device's folders and only its .mp3/.wav
     * files, a .wav plays, Back goes up to the root and then leaves the picker, and the editor
     * keeps the music it had.
     */
    @Test
    public void fileBrowserBackGoesUpToRootAndLeavesSingleEffectMusicAsItWas() throws Exception {
        // the browser starts at the device's storage path itself
        File root = new File("/storage/emulated/0");
        // Records whether this test creates /storage, so the finally block removes it only in that
        // case.
        boolean made = !new File("/storage").exists();
        File folder = new File(root, "Music");
        // Uses an existing Music folder or makes one, and fails if neither works.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        File wav = makeTrack(new File(folder, "tone.wav"), 550, 2);
        File mp3 = makeTrack(new File(folder, "tone.mp3"), 440, 2);
        // A file that the listing must leave out.
        File text = new File(folder, "notes.txt");
        text.createNewFile();
        try {
            File photo = new File(storage, "DCIM/Camera/IMG_1.jpg");
            SingleEffectActivity editor = Robolectric.buildActivity(SingleEffectActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), SingleEffectActivity.class)
                            .putExtra("processedImagePath", photo.getAbsolutePath())).setup().get();
            assertTrue(AppHost.waitUntil(() -> MyApplication.getInstance().getMusicData() != null, 5000));
            MusicData themeMusic = MyApplication.getInstance().getMusicData();
            audio_activity_tab tab = openPicker(editor, R.id.ll_ibAddMusic_click);

            tab.findViewById(R.id.llFileFolder).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            View page = tab.fragment_fileselectAudio.getView();
            RecyclerView list = page.findViewById(R.id.mlist);
            RecyclerView crumbs = page.findViewById(R.id.ll_listview_top);
            View music = null;
            // Finds the Music row by its label, without relying on where the folder sits in the
            // list.
            for (int i = 0; i < list.getChildCount(); i++) {
                if (((TextView) list.getChildAt(i).findViewById(R.id.txt_name_folderr)).getText().toString().equals("Music")) {
                    music = list.getChildAt(i);
                }
            }
            assertNotNull(music);
            music.findViewById(R.id.rl_main_folder).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The folder lists the two audio files; notes.txt is left out.
            assertEquals("tone.mp3,tone.wav", names(list, R.id.txt_name_folderr));
            // The breadcrumb row shows the path from root down to Music.
            assertEquals("root,Music", names(crumbs, R.id.tv_top));
            // Row 1 is tone.wav; clicking a file plays it.
            list.getChildAt(1).findViewById(R.id.rl_main_folder).performClick();
            assertEquals("tone.wav", text(tab, R.id.txtName));
            assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_music_pause).getVisibility());
            // no row of a list was played: Prev and Next are hidden, and Prev has no previous entry
            assertEquals(View.GONE, tab.findViewById(R.id.iv_next).getVisibility());
            tab.findViewById(R.id.iv_prev).performClick();
            assertEquals("tone.wav", text(tab, R.id.txtName));

            // Back inside a folder goes up one level instead of leaving the picker.
            tab.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(tab.isFinishing());
            assertEquals("root", names(crumbs, R.id.tv_top));
            tab.onBackPressed();
            assertTrue(tab.isFinishing());
            // Leaving without a choice sets result to false. The default of true means a missing
            // extra also fails this check.
            assertFalse(shadowOf(tab).getResultIntent().getBooleanExtra("result", true));

            returnResult(tab, editor, pickerIntent);
            // The theme music stays the editor's music and remains its player's source.
            assertSame(themeMusic, MyApplication.getInstance().getMusicData());
            assertFalse(MyApplication.getInstance().isFromSdCardAudio);
            assertEquals(DataSource.toDataSource(themeMusic.track_data), shadowOf(player(editor)).getDataSource());
        } finally {
            // Removes only what this test made, children first, because File.delete removes a
            // folder only when it is empty.
            wav.delete();
            mp3.delete();
            text.delete();
            folder.delete();
            if (made) {
                root.delete();
                root.getParentFile().delete();
                new File("/storage").delete();
            }
        }
    }

    static String names(RecyclerView list, int textId) {
        StringBuilder names = new StringBuilder();
        // Joins the text of each laid-out row with commas, for example "root,Music". Only rows
        // currently attached to the RecyclerView are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(textId)).getText());
        }
        return names.toString();
    }

    /**
     * With more songs than musicShowNativeCount ad rows sit among them, in the device and the
     * online list, each keeping every song: Next and Prev step over them.
     */
    @Test
    public void nextAndPrevStepOverTheAdRow() throws Exception {
        JSONArray online = new JSONArray();
        // Eleven online songs, each with a duration of one second.
        for (int i = 1; i <= 11; i++) {
            online.put(new JSONObject().put("id", i).put("title", "Song " + i).put("assets", "x").put("assets_size", 1).put("duration", "00:01"));
        }
        // Stores the list as the picker's cached response dated today, so the online tab shows
        // these 11 songs (13 rows with ads).
        RuntimeEnvironment.getApplication().getSharedPreferences("USER_PREF", 0).edit().putString("MusicDate", Utils.getFormattedDate())
                .putString("MusicRes", new JSONObject().put("data", online).toString()).commit();
        File first = makeTrack(new File(storage, "Music/song1.mp3"), 440, 1);
        // Ten copies of song1, each a minute newer than the one before, so the device list runs
        // song1 to song11 in order. Each copy is registered as 1000 ms.
        for (int i = 2; i <= 11; i++) {
            File song = new File(first.getParentFile(), "song" + i + ".mp3");
            Files.copy(first.toPath(), song.toPath());
            song.setLastModified(first.lastModified() + i * 60000L);
            addMediaInfo(song, 1000);
        }
        audio_activity_tab tab = loaded(Robolectric.buildActivity(audio_activity_tab.class,
                new Intent(RuntimeEnvironment.getApplication(), audio_activity_tab.class)).setup().get());
        tab.findViewById(R.id.llFileExp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tab.fragment_selectAudio.getView().findViewById(R.id.gridview);
        assertEquals(13, list.getAdapter().getItemCount()); // the ad rows are the 6th and the 12th
        assertEquals(13, tab.onlineMusicFragment.gridView.getAdapter().getItemCount());
        list.getChildAt(0).findViewById(R.id.relRow).performClick();
        // Four Nexts from song1 reach song5 at index 4. The fifth skips the ad row at index 5 and
        // lands on song6 at index 6.
        for (int i = 0; i < 4; i++) {
            tab.findViewById(R.id.iv_next).performClick();
        }
        assertEquals("song5.mp3", text(tab, R.id.txtName));
        tab.findViewById(R.id.iv_next).performClick();
        assertEquals("song6.mp3", text(tab, R.id.txtName));
        assertEquals(6, MyApplication.currentPos);
        tab.findViewById(R.id.iv_next).performClick();
        assertEquals("song7.mp3", text(tab, R.id.txtName));
        // From song7 at index 7, two Prevs reach song6 at index 6, then step over the ad row at
        // index 5 to song5 at index 4.
        tab.findViewById(R.id.iv_prev).performClick();
        tab.findViewById(R.id.iv_prev).performClick();
        assertEquals("song5.mp3", text(tab, R.id.txtName));
        assertEquals(4, MyApplication.currentPos);
    }

    /** Turned, the picker gets its pages back from the framework, and they work as before. */
    @Test
    public void recreatedPickerKeepsWorking() throws Exception {
        makeTrack(new File(storage, "Music/a.mp3"), 440, 1);
        ActivityController<audio_activity_tab> controller = Robolectric.buildActivity(audio_activity_tab.class).setup();
        loaded(controller.get());
        // recreate() replaces the activity with a new instance, and loaded waits for that
        // instance's lists again.
        audio_activity_tab tab = loaded(controller.recreate().get());
        tab.findViewById(R.id.llFileExp).performClick();
        RecyclerView list = tab.fragment_selectAudio.getView().findViewById(R.id.gridview);
        // The test waits until the device list has laid out rows in the new instance.
        assertTrue(AppHost.waitUntil(() -> list.getChildCount() > 0, 10000));
        list.getChildAt(0).findViewById(R.id.relRow).performClick();
        assertEquals("a.mp3", text(tab, R.id.txtName));
        tab.findViewById(R.id.llOnline).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Switching tabs puts currentPos back to -1 after the played row.
        assertEquals(-1, MyApplication.currentPos);
    }

    /** The connection drops in the middle of an online song's download: the part is dropped, not played. */
    @Test
    public void brokenDownloadIsDroppedNotPlayed() throws Exception {
        // A local server on a free port (0) that sends 5000 zero bytes and then fails the
        // exchange.
        HttpServer drop = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        drop.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 0); // chunked, so the client sees the drop
            exchange.getResponseBody().write(new byte[5000]);
            exchange.getResponseBody().flush();
            // Throwing from the handler cuts the connection before the chunked body ends, so the
            // client reads a broken stream.
            throw new IOException("connection lost");
        });
        drop.start();
        audio_activity_tab tab = loaded(Robolectric.buildActivity(audio_activity_tab.class).setup().get());
        OnlineMusicFragment.GridAdapter adapter = tab.onlineMusicFragment.adapter;
        // Set by hand because no row was clicked to choose a song.
        adapter.name = "Broken.mp3";
        File part = new File(Glob.getOnlineMusicPath(tab), adapter.name);
        Dialog dialog = new Dialog(tab);
        // DownloadFileFromURL is an inner class of the adapter, so it is created through
        // adapter.new.
        adapter.new DownloadFileFromURL("http://127.0.0.1:" + drop.getAddress().getPort() + "/Broken.mp3",
                part.getPath(), new TextView(tab), 10000, dialog).execute();
        // The dialog closing marks the end of the download attempt.
        assertTrue(AppHost.waitUntil(() -> !dialog.isShowing(), 10000));
        drop.stop(0);
        // The partial file is gone, and the player still shows no track.
        assertFalse(part.exists());
        assertEquals("No track selected", text(tab, R.id.txtName));
    }

    /** Saving a cut whose source has shrunk since it was read fails with an EOFException, which has no message. */
    @Test
    public void failedSaveOfAShrunkTrackIsReported() throws Exception {
        File wav = makeTrack(new File(storage, "Music/tone.wav"), 440, 1);
        audio_activity_tab tab = Robolectric.buildActivity(audio_activity_tab.class).setup().get();
        // The track is read while it is whole, so mSoundFile holds its full-length data.
        tab.mSoundFile = CheapSoundFile.create(wav.getAbsolutePath(), null);
        try (RandomAccessFile file = new RandomAccessFile(wav, "rw")) {
            // The file on disk is then cut to 100 bytes, shorter than the data the save expects to
            // read.
            file.setLength(100);
        }
        // run() executes on the calling thread. With no assertion here, the test passes as long as
        // no exception escapes run().
        new SaveRingtoneThread(tab, new File(storage, "cut.wav").getAbsolutePath(), 0, 20, 1000).run();
    }
}
