/*
 * Tests the three routes out of the slideshow choice screen that HomeActivity's slideshow tile
 * opens, under Robolectric. Multiple photos go to the gallery, a single photo goes through a
 * picked copy into the crop screen, and a video goes to the video screen with its duration. Picker
 * results are fed back with receiveResult, using content Uris that mediaUri looks up in the media
 * store by absolute path. A real 2 s clip is made with the ffmpeg command-line tool before any
 * screen starts, so ffmpeg must be on the PATH.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SelectOptionActivityTest {

    @Test
    public void threeRoutesFromHome() throws Exception {
        File storage = AppHost.setUpDevice();
        File clip = new File(storage, "Movies/clip.mp4");
        clip.getParentFile().mkdirs();
        // The lavfi testsrc source generates 320x240 frames at 25 fps for 2 s; -y overwrites a
        // clip left by an earlier run, and inheritIO puts ffmpeg's errors in the test output.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi",
                "-i", "testsrc=size=320x240:rate=25:duration=2", "-pix_fmt", "yuv420p", clip.getAbsolutePath())
                .inheritIO().start();
        // A non-zero exit stops the test before any screen is built.
        assertEquals(0, ffmpeg.waitFor());

        // setup() takes the activity through create, start and resume, so its views can be
        // clicked.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.rl_slideshow).performClick();
        SelectOptionActivity select = AppHost.follow(home, SelectOptionActivity.class).get();

        // Multiple photos: the gallery.
        select.findViewById(R.id.multipleRL).performClick();
        assertEquals(GalleryActivity.class.getName(),
                shadowOf(select).getNextStartedActivity().getComponent().getClassName());
        // is_singleimage is static, so its value carries from one tap to the next; the singleRL
        // tap below has to turn it true.
        assertFalse(SelectOptionActivity.is_singleimage);

        // A single photo: the gallery pick comes back through EasyImage as a copy, for the crop.
        select.findViewById(R.id.singleRL).performClick();
        assertTrue(SelectOptionActivity.is_singleimage);
        IntentForResult pick = shadowOf(select).getNextStartedActivityForResult();
        // This picture must already be in the prepared storage and the media store, because
        // mediaUri asserts a row for it and its bytes are compared below.
        File picture = new File(storage, "DCIM/Camera/IMG_2.jpg");
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(mediaUri(select, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture)));
        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(ImageCropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getBooleanExtra("isFromSingle", false));
        assertEquals(0, crop.getIntExtra("selectedPos", -1));
        // The crop gets a file at its own "path" whose bytes equal the original's, which shows
        // that the pick was copied.
        assertArrayEquals(Files.readAllBytes(picture.toPath()),
                Files.readAllBytes(new File(crop.getStringExtra("path")).toPath()));

        // A cancelled pick opens nothing: the picker stays the last screen started.
        select.findViewById(R.id.singleRL).performClick();
        pick = shadowOf(select).getNextStartedActivityForResult();
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        // A for-result start is also recorded as a plain started activity, and
        // getNextStartedActivity takes the most recent one, so a cancel that opened nothing leaves
        // ACTION_PICK on top.
        assertEquals(Intent.ACTION_PICK, shadowOf(select).getNextStartedActivity().getAction());

        // A video: its path and its duration in milliseconds for the video screen, 0 while the
        // media framework knows no duration for it.
        select.findViewById(R.id.videoRL).performClick();
        pick = shadowOf(select).getNextStartedActivityForResult();
        Uri video = mediaUri(select, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, clip);
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        // With no metadata registered, "duration" is present as 0 rather than absent (absent would
        // read -1).
        assertEquals(0L, shadowOf(select).getNextStartedActivity().getLongExtra("duration", -1));
        select.findViewById(R.id.videoRL).performClick();
        pick = shadowOf(select).getNextStartedActivityForResult();
        // Duration metadata is keyed by the data source built from the same Uri, so the retriever
        // reports "2000" on the second pick.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(select, video),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        shadowOf(select).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(video));
        Intent create = shadowOf(select).getNextStartedActivity();
        assertEquals(CreateVideoActivity.class.getName(), create.getComponent().getClassName());
        // The content Uri is resolved back to the clip's absolute path.
        assertEquals(clip.getAbsolutePath(), create.getStringExtra("path"));
        assertEquals(2000L, create.getLongExtra("duration", 0));
    }

    /** The media library's Uri of a file, as a picker hands it back. */
    private static Uri mediaUri(Context context, Uri table, File file) {
        // The path is matched with LIKE but contains no wildcards, so only the row for this exact
        // file is expected.
        try (Cursor cursor = context.getContentResolver().query(table, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " like ?", new String[]{file.getAbsolutePath()}, null)) {
            // This fails the test when the media store has no row for the file.
            assertTrue(cursor.moveToFirst());
            // Appending the row id to the table Uri gives the per-item Uri a picker would return.
            return ContentUris.withAppendedId(table, cursor.getLong(0));
        }
    }
}
