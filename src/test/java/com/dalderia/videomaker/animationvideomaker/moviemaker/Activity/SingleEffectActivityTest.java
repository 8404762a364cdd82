/*
 * Tests SingleEffectActivity, the editor that turns one cropped photo into a 10 s video. The
 * editor is checked through overlay, ratio, frame, stickers, text and music to a rendered file,
 * and also with a short theme track, with music that cannot be read, and under the back button.
 * Each test starts the screen with startFromEditPhotoDone, which writes the photo and waits for
 * the theme music. done taps Done and waits for the player screen. Static state (FileUtils
 * folders, Utils sticker list, MyApplication ratio fields) outlives a test, so setUp rebuilds what
 * it can and the tests assert the ratio fields directly.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.MusicData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.music.audio_activity_tab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SingleEffectActivityTest {

    /**
     * The application carries the picked music and the isFromSdCardAudio flag between this test
     * and the screen.
     */
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        AppHost.setUpDevice();
        // The cast requires the test application to be MyApplication.
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // FileUtils keeps the folders of the first test's storage; they are made again here.
        FileUtils.TEMP_DIRECTORY.mkdirs();
        FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
        // The list is static, so stickers added by an earlier test would otherwise remain.
        Utils.clgstickerviewsList.clear();
        // The device's media framework: every file plays (the theme track is about 4 s).
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(4049, 0));
    }

    /** What EditPhotoActivity's Done gives in single mode: a 480x480 PNG in .crop as "processedImagePath". */
    private SingleEffectActivity startFromEditPhotoDone() throws Exception {
        // The photo is 480x480, filled blue with a white circle of radius 120 at its centre, so
        // the image is not a single colour.
        Bitmap photo = Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(60, 150, 220));
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(240, 240, 120, paint);
        // The timestamp in the name keeps runs from overwriting one another in the shared .crop
        // folder.
        File file = new File(FileUtils.getImageDirectory(".crop"), "cropped_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent(app, SingleEffectActivity.class).putExtra("processedImagePath", file.getAbsolutePath());
        SingleEffectActivity se = Robolectric.buildActivity(SingleEffectActivity.class, intent).setup().get();
        // The theme's track is copied out on a worker thread, then plays with the overlay.
        VideoJobs.waitUntil("theme music", 10000, () -> se.mPlayer != null && se.mPlayer.isPlaying());
        return se;
    }

    /** Taps Done and waits for the render to open the player; returns the exported file. */
    private File done(SingleEffectActivity se) throws Exception {
        // Earlier starts are drained so that only the render's launch can satisfy the peek below.
        while (shadowOf(se).getNextStartedActivity() != null) {
            // screens opened for a result earlier
        }
        se.findViewById(R.id.iv_next_done).performClick();
        // The progress dialog must be showing as soon as Done is tapped, before the render
        // finishes.
        assertTrue(se.processDialog.isShowing());
        // The render is a real encode, so up to 120 s is allowed; peek rather than pop leaves the
        // intent for assertPlays at the end of the first test.
        VideoJobs.waitUntil("the player screen", 120000, () -> shadowOf(se).peekNextStartedActivity() != null);
        Intent next = shadowOf(se).peekNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(se.processDialog.isShowing());
        assertTrue(se.isFinishing());
        File video = new File(next.getStringExtra("filepath"));
        // The export lands directly in APP_OTTPUTDIRECTORY, not in a subfolder.
        assertEquals(FileUtils.APP_OTTPUTDIRECTORY, video.getParentFile());
        return video;
    }

    @Test
    public void singlePhotoBecomesTenSecondEffectVideo() throws Exception {
        SingleEffectActivity se = startFromEditPhotoDone();

        // Overlay: the bundled theme, then one the theme store downloads.
        se.findViewById(R.id.ll_ivoverlay_click).performClick();
        assertEquals(View.VISIBLE, se.findViewById(R.id.selectEffectLayout).getVisibility());
        VideoJobs.bundledThenStoreTheme(se);

        // Ratio 16:9; the theme's track is set up again afterwards.
        se.findViewById(R.id.ll_ibRatio_click).performClick();
        // The old player is kept so that a new instance can be detected after the ratio change.
        final android.media.MediaPlayer before = se.mPlayer;
        // Ratio item 2 gives 1250x700; item 1 gives width 700, and the reset state is 400x400 at
        // index 0.
        VideoJobs.item(se.findViewById(R.id.ratioRecylerview), 2).findViewById(R.id.imgRatio).performClick();
        assertEquals(1250, MyApplication.sqare_V_width);
        assertEquals(700, MyApplication.sqare_V_hight);
        // 300 ms of main-looper time runs the delayed posts before polling for the new player.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        VideoJobs.waitUntil("theme music again", 10000, () -> se.mPlayer != before);

        // Border frame, stretched to the ratio.
        se.findViewById(R.id.ll_frame_click).performClick();
        VideoJobs.item(se.findViewById(R.id.recyclerFrameEffect), 1).findViewById(R.id.imageView).performClick();
        // The frame bitmap is scaled to the ratio width of 1250.
        assertEquals(1250, ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView)
                se.findViewById(R.id.mIvFrame)).getDrawable()).getBitmap().getWidth());

        // A sticker, then the set the sticker store downloads.
        ViewGroup stickers = se.findViewById(R.id.llContainer);
        se.findViewById(R.id.ll_iveditview_click).performClick();
        VideoJobs.bundledStickerThenStoreSet(se);
        // After the store set, the list holds 4 paths, the first from a Party folder.
        assertEquals(4, se.stickerArrayList.size());
        assertTrue(se.stickerArrayList.get(0).contains("/Party/"));
        se.findViewById(R.id.ll_ibAddStrickers).performClick();
        VideoJobs.item(se.findViewById(R.id.rvselect_strickers), 1).performClick();
        assertEquals(2, stickers.getChildCount());

        // Text, written on the text screen.
        assertTrue(VideoJobs.writeText(se, "Holiday").isFinishing());
        assertEquals(3, stickers.getChildCount());

        // Music: a 12 s track handed back by the picker as its cutter does, a space in its name.
        se.findViewById(R.id.ll_ibAddMusic_click).performClick();
        Intent picker = shadowOf(se).getNextStartedActivityForResult().intent;
        assertEquals(audio_activity_tab.class.getName(), picker.getComponent().getClassName());
        // The 12 s, 660 Hz tone is longer than the video, and the space in its file name exercises
        // path handling.
        File song = VideoJobs.ffmpeg(new File(FileUtils.TEMP_DIRECTORY_AUDIO, "my song_cut.mp3"),
                "-f", "lavfi", "-i", "sine=frequency=660:duration=12");
        MusicData music = new MusicData();
        music.track_data = song.getAbsolutePath();
        music.track_duration = 12000;
        music.track_Title = "song_cut";
        // The track is placed on the application before the result arrives; the result only
        // carries "result" true.
        app.setMusicData(music);
        shadowOf(se).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", true));
        assertTrue(app.isFromSdCardAudio);

        AppHost.screenshot(se, "single_effect_editor");
        File video = done(se);
        // The progress text has a form like "Rendering Video (42% )...".
        assertTrue(((TextView) se.processDialog.findViewById(R.id.iv_textprocess)).getText().toString()
                .matches("Rendering Video \\(\\d+% \\)\\.\\.\\."));
        // The snapshot of frame, stickers and text is taken at the ratio's size.
        Bitmap snapshot = BitmapFactory.decodeFile(new File(FileUtils.APP_DIRECTORY, "bitmap_temp.png").getPath());
        assertEquals(1250, snapshot.getWidth());
        assertEquals(700, snapshot.getHeight());
        // The picked track, cut to 10 s.
        assertEquals(10.0, VideoJobs.duration(VideoJobs.probe(new File(FileUtils.APP_DIRECTORY, "audio.mp3"))), 0.2);

        String probe = VideoJobs.probe(video);
        // The stream fields must appear in this order: an h264 video stream at 1250x700, followed
        // by an aac audio stream.
        assertTrue(probe, probe.contains("codec_name=h264\ncodec_type=video\nwidth=1250\nheight=700"));
        assertTrue(probe, probe.contains("codec_name=aac\ncodec_type=audio"));
        assertEquals(probe, 10.0, VideoJobs.duration(probe), 0.2);

        // This pops the VideoViewActivity intent that done only peeked.
        VideoJobs.assertPlays(shadowOf(se).getNextStartedActivity(), video);
    }

    @Test
    public void themeTrackShorterThanTenSecondsStillFillsTheVideo() throws Exception {
        SingleEffectActivity se = startFromEditPhotoDone();
        // The theme's track (about 4 s) takes the looping branch.
        File video = done(se);
        String probe = VideoJobs.probe(video);
        assertTrue(probe, probe.contains("codec_type=audio"));
        // Looping the 4049 ms track still gives audio for the full 10 s.
        assertEquals(probe, 10.0, VideoJobs.duration(probe), 0.2);
    }

    @Test
    public void musicFfmpegCannotReadEndsTheRender() throws Exception {
        SingleEffectActivity se = startFromEditPhotoDone();
        File notAudio = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "notes_cut.mp3");
        // These bytes are plain text under an .mp3 name.
        Files.write(notAudio.toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        MusicData music = new MusicData();
        music.track_data = notAudio.getAbsolutePath();
        music.track_duration = 12000;
        app.setMusicData(music);
        // done is not used here because no player screen should open.
        se.findViewById(R.id.iv_next_done).performClick();
        VideoJobs.waitUntil("the dialog to close", 30000, () -> !se.processDialog.isShowing());
        // The editor stays open when the render ends without output.
        assertFalse(se.isFinishing());
    }

    @Test
    public void backClosesStickersFirstThenAsksAndResetsTheRatio() throws Exception {
        SingleEffectActivity se = startFromEditPhotoDone();
        se.findViewById(R.id.ll_ibRatio_click).performClick();
        // Ratio item 1 sets width 700, so the reset can be told apart from it later.
        VideoJobs.item(se.findViewById(R.id.ratioRecylerview), 1).findViewById(R.id.imgRatio).performClick();
        assertEquals(700, MyApplication.sqare_V_width);
        se.findViewById(R.id.ll_ibAddStrickers).performClick();

        // The first back only closes the open sticker panel.
        se.onBackPressed();
        assertEquals(View.GONE, se.findViewById(R.id.stickerLayout).getVisibility());
        assertFalse(se.isFinishing());

        se.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(se.isFinishing());
        // Declining the dialog keeps both the screen and the chosen ratio.
        assertEquals(700, MyApplication.sqare_V_width);

        se.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the work posted by the positive button before the finish and
        // the reset to 400x400 at index 0 are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(se.isFinishing());
        assertEquals(400, MyApplication.sqare_V_width);
        assertEquals(400, MyApplication.sqare_V_hight);
        assertEquals(0, MyApplication.ratioIndex);
    }
}
