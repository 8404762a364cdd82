/*
 * Runs CreateVideoActivity on real video files that ffmpeg makes and probes through VideoJobs,
 * while Robolectric stands in for the device's media framework. ShadowMediaPlayer reports 3 s for
 * every source, and ShadowMediaMetadataRetriever gets each clip's duration registered by path, as
 * a device would report it. waitForEditor waits for the prepared square clip and sends the
 * VideoView's prepared callback by hand. export taps Next and waits for the player screen. The
 * tests cover a gallery pick edited and exported, music in another format converted and mixed in,
 * and an unreadable clip that closes the editor.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;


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
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoActivityTest {

    private MyApplication app;
    /**
     * The storage root from AppHost.setUpDevice, under which clips and the pixel dump are written.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = AppHost.setUpDevice();
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // FileUtils keeps the folders of the first test's storage; they are made again here.
        FileUtils.TEMP_DIRECTORY.mkdirs();
        FileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
        Utils.clgstickerviewsList.clear();
        // The device's media framework: every file opens as a 3 s piece.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /** A 3 s 320x240 clip with a tone. */
    private File makeClip(String name) throws Exception {
        // Two lavfi inputs give a 25 fps test pattern and a 440 Hz tone. -shortest ends the file
        // at the shorter one, here 3 s.
        return VideoJobs.ffmpeg(new File(storage, "Movies/" + name), "-f", "lavfi", "-i",
                "testsrc=duration=3:size=320x240:rate=25", "-f", "lavfi", "-i", "sine=frequency=440:duration=3",
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest");
    }

    /**
     * Waits for the clip's preparation, then lets the preview's VideoView report the prepared
     * clip (Robolectric's VideoView opens no player itself) as a device would.
     */
    private VideoView waitForEditor(CreateVideoActivity cva) throws Exception {
        // The Next button gets its listener once preparation ends, so the test waits up to 60 s
        // for that.
        VideoJobs.waitUntil("the prepared clip", 60000, () -> cva.findViewById(R.id.iv_next).hasOnClickListeners());
        assertFalse(cva.processDialog.isShowing());
        // Preparation leaves exactly one clip in .Tempvideos, and it must be 400x400.
        File[] prepared = new File(FileUtils.APP_DIRECTORY, ".Tempvideos").listFiles();
        assertEquals(1, prepared.length);
        assertClipSize(prepared[0].getAbsolutePath(), 400, 400);
        VideoView videoView = cva.findViewById(R.id.viFootage);
        assertEquals(prepared[0].getAbsolutePath(), shadowOf(videoView).getVideoPath());
        // The player prepares through ShadowMediaPlayer with the 3 s info and is handed to the
        // VideoView's listener, which should start playback.
        MediaPlayer clipPlayer = new MediaPlayer();
        clipPlayer.setDataSource(prepared[0].getAbsolutePath());
        clipPlayer.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(clipPlayer);
        assertTrue(videoView.isPlaying());
        return videoView;
    }

    /**
     * Checks the clip's size with ffprobe, then lets the media framework know its length, as a
     * device's would.
     */
    private static void assertClipSize(String clip, int width, int height) throws Exception {
        String probe = VideoJobs.probe(new File(clip));
        // ffprobe prints width and height on adjacent lines, for example width=400 then
        // height=400.
        assertTrue(probe, probe.contains("width=" + width + "\nheight=" + height));
        // The probed seconds become whole milliseconds: 3.0 gives "3000".
        ShadowMediaMetadataRetriever.addMetadata(clip, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(VideoJobs.duration(probe) * 1000)));
    }

    /** Taps Next and waits for the export to open the player; returns the exported file. */
    private File export(CreateVideoActivity cva) throws Exception {
        // Drains earlier started activities, so the peek below sees only what Next starts.
        while (shadowOf(cva).getNextStartedActivity() != null) {
            // screens opened for a result earlier
        }
        cva.findViewById(R.id.iv_next).performClick();
        // Up to 120 s for rendering to finish and the player to be started.
        VideoJobs.waitUntil("the player screen", 120000, () -> shadowOf(cva).peekNextStartedActivity() != null);
        Intent next = shadowOf(cva).peekNextStartedActivity();
        assertEquals(VideoViewActivity.class.getName(), next.getComponent().getClassName());
        VideoJobs.waitUntil("the save dialog to close", 5000, () -> !cva.saveDialog.isShowing());
        // The last progress text, for example "Rendering Video (100%)...", must keep this form.
        assertTrue(((TextView) cva.saveDialog.findViewById(R.id.iv_textprocess)).getText().toString()
                .matches("Rendering Video \\(\\d+%\\)\\.\\.\\."));
        File video = new File(next.getStringExtra("filepath"));
        assertEquals(FileUtils.APP_OTTPUTDIRECTORY, video.getParentFile());
        return video;
    }

    @Test
    public void pickedClipIsEditedAndExported() throws Exception {
        File clip = makeClip("clip.mp4");
        SelectOptionActivity select = Robolectric.buildActivity(SelectOptionActivity.class).setup().get();
        select.findViewById(R.id.videoRL).performClick();
        Intent chooser = shadowOf(select).getNextStartedActivityForResult().intent;
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        // The gallery hands back the clip's media Uri; the media framework knows its length.
        Uri uri = null;
        // Finds the clip's media id by matching the DATA column to its path, then builds the
        // content Uri from it.
        Cursor cursor = select.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA}, null, null, null);
        while (cursor.moveToNext()) {
            if (clip.getAbsolutePath().equals(cursor.getString(1))) {
                uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getString(0));
            }
        }
        cursor.close();
        // The duration is registered under the data source the app will open for that Uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(select, uri),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "3000");
        shadowOf(select).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(uri));
        Intent editorIntent = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), editorIntent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), editorIntent.getStringExtra("path"));
        // The duration passed on is the 3000 ms just registered.
        assertEquals(3000L, editorIntent.getLongExtra("duration", 0));

        CreateVideoActivity cva = Robolectric.buildActivity(CreateVideoActivity.class, editorIntent).setup().get();
        waitForEditor(cva);
        // The preparation's progress text, for example "Video Fixing ( 40% )....".
        assertTrue(cva.progressText.getText().toString().matches("Video Fixing \\( \\d+% \\)\\.\\.\\.\\."));

        // Overlay: the bundled theme, then one the theme store downloads.
        cva.findViewById(R.id.ll_ivoverlay_click).performClick();
        VideoJobs.bundledThenStoreTheme(cva);

        // A sticker, then the set the sticker store downloads.
        ViewGroup stickers = cva.findViewById(R.id.llContainer);
        VideoJobs.bundledStickerThenStoreSet(cva);
        // The first sticker path the activity keeps must come from a Party folder.
        assertTrue(cva.stickerArrayList.get(0).contains("/Party/"));

        // Text, written on the text screen.
        VideoJobs.writeText(cva, "Trip");
        // The sticker and the text each add one view to the container.
        assertEquals(2, stickers.getChildCount());

        // Border frame, then ratio 9:16, which stretches it and re-encodes the landscape clip to
        // 700x1250 for the preview and the export, which keeps that size.
        cva.findViewById(R.id.ll_frame_click).performClick();
        VideoJobs.item(cva.findViewById(R.id.recyclerFrameEffect), 1).findViewById(R.id.imageView).performClick();
        VideoView preview = cva.findViewById(R.id.viFootage);
        // The current path is kept, so the wait below can see the preview switch to the re-encoded
        // clip.
        String prepared = shadowOf(preview).getVideoPath();
        cva.findViewById(R.id.ll_ibRatio_click).performClick();
        VideoJobs.item(cva.findViewById(R.id.ratioRecylerview), 1).findViewById(R.id.imgRatio).performClick();
        // Ratio tile 1 sets the static output size to 700x1250.
        assertEquals(700, MyApplication.sqare_V_width);
        assertEquals(1250, MyApplication.sqare_V_hight);
        VideoJobs.waitUntil("the re-encoded clip", 60000, () -> !prepared.equals(shadowOf(preview).getVideoPath()));
        assertFalse(cva.processDialog.isShowing());
        assertClipSize(shadowOf(preview).getVideoPath(), 700, 1250);

        AppHost.screenshot(cva, "create_video_editor");
        File video = export(cva);
        String probe = VideoJobs.probe(video);
        // The export is an H.264 video at 700x1250 with an audio stream, lasting 3 s to within 0.2
        // s.
        assertTrue(probe, probe.contains("codec_name=h264\ncodec_type=video\nwidth=700\nheight=1250"));
        assertTrue(probe, probe.contains("codec_type=audio"));
        assertEquals(probe, 3.0, VideoJobs.duration(probe), 0.2);
        VideoJobs.assertPlays(shadowOf(cva).getNextStartedActivity(), video);
    }

    @Test
    public void musicInAnotherFormatIsConvertedAndMixedIn() throws Exception {
        // A silent clip, blue with a 40 px red band on the left, and no duration known for it.
        File clip = VideoJobs.ffmpeg(new File(storage, "Movies/silent.mp4"), "-f", "lavfi", "-i",
                "color=blue:size=280x240:rate=25:duration=3,pad=320:240:40:0:red", "-c:v", "libx264", "-pix_fmt", "yuv420p");
        // No duration extra is passed, unlike the gallery path.
        Intent intent = new Intent(app, CreateVideoActivity.class).putExtra("path", clip.getAbsolutePath());
        CreateVideoActivity cva = Robolectric.buildActivity(CreateVideoActivity.class, intent).setup().get();
        VideoView videoView = waitForEditor(cva);

        // A track that ffmpeg cannot read: the mix fails and the save dialog closes.
        File notAudio = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "notes_cut.mp3");
        Files.write(notAudio.toPath(), "not audio".getBytes(StandardCharsets.UTF_8));
        MusicData broken = new MusicData();
        broken.track_data = notAudio.getAbsolutePath();
        // Music pointing at a file that is not audio; Next must then fail without starting the
        // player screen.
        app.setMusicData(broken);
        cva.findViewById(R.id.iv_next).performClick();
        VideoJobs.waitUntil("the save dialog to close", 30000, () -> shadowOf(cva.saveDialog).hasBeenDismissed());
        assertNull(shadowOf(cva).getNextStartedActivity());

        // Opening the music picker pauses the preview.
        cva.findViewById(R.id.ll_ibAddMusic).performClick();
        assertFalse(videoView.isPlaying());
        Intent picker = shadowOf(cva).getNextStartedActivityForResult().intent;
        assertEquals(audio_activity_tab.class.getName(), picker.getComponent().getClassName());
        // An 8 s Vorbis track named like a cut track, which the export must convert before mixing.
        File song = VideoJobs.ffmpeg(new File(FileUtils.TEMP_DIRECTORY_AUDIO, "song_cut.ogg"),
                "-f", "lavfi", "-i", "sine=frequency=660:duration=8", "-c:a", "libvorbis");
        MusicData music = new MusicData();
        music.track_data = song.getAbsolutePath();
        music.track_duration = 8000;
        app.setMusicData(music);
        // The picker's result carries result=true. The app then marks the audio as from storage
        // and plays it alongside the video.
        shadowOf(cva).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("result", true));
        assertTrue(app.isFromSdCardAudio);
        assertTrue(cva.mPlayer.isPlaying());
        assertTrue(videoView.isPlaying());

        File video = export(cva);
        // The ogg is converted to an mp3 with the same base name, and the music data is pointed at
        // it.
        File converted = new File(FileUtils.TEMP_DIRECTORY_AUDIO, "song_cut.mp3");
        assertEquals(converted.getAbsolutePath(), app.getMusicData().getTrack_data());
        assertTrue(converted.exists());
        // The clip has no sound, so the sound in the video is the music.
        String probe = VideoJobs.probe(video);
        assertTrue(probe, probe.contains("codec_name=h264\ncodec_type=video\nwidth=400\nheight=400"));
        assertTrue(probe, probe.contains("codec_type=audio"));
        // The video keeps the clip's 3 s even though the music runs 8 s.
        assertEquals(probe, 3.0, VideoJobs.duration(probe), 0.2);
        // No files are left in .lastvideos after the export.
        assertEquals(0, new File(FileUtils.APP_DIRECTORY, ".lastvideos").listFiles().length);
        // The prepared square clip is what is exported: its centre leaves the red band out.
        byte[] rgb = Files.readAllBytes(VideoJobs.ffmpeg(new File(storage, "pixel.rgb"), "-i", video.getAbsolutePath(),
                "-frames:v", "1", "-vf", "crop=2:2:20:200", "-f", "rawvideo", "-pix_fmt", "rgb24").toPath());
        // Blue above red means the sampled spot is blue, not red.
        assertTrue((rgb[2] & 0xff) > (rgb[0] & 0xff));
    }

    @Test
    public void clipFfmpegCannotReadClosesTheEditor() throws Exception {
        File notAClip = new File(storage, "Movies/notes.mp4");
        notAClip.getParentFile().mkdirs();
        // Text bytes under a video name, so ffmpeg fails when preparing it.
        Files.write(notAClip.toPath(), "not a video".getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(app, CreateVideoActivity.class).putExtra("path", notAClip.getAbsolutePath())
                .putExtra("duration", 3000L);
        CreateVideoActivity cva = Robolectric.buildActivity(CreateVideoActivity.class, intent).setup().get();
        // The editor finishes on its own within 30 s.
        VideoJobs.waitUntil("the editor to close", 30000, cva::isFinishing);
        // The process dialog is dismissed, Next never gets a listener and no screen is started.
        assertTrue(shadowOf(cva.processDialog).hasBeenDismissed());
        assertFalse(cva.findViewById(R.id.iv_next).hasOnClickListeners());
        assertNull(shadowOf(cva).getNextStartedActivity());
    }
}
