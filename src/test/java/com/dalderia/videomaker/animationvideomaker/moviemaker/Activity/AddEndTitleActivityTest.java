/*
 * Robolectric tests for the end-title screen, run against a local AppServer that AppHost starts
 * for each test. The main test runs the whole flow: pick a downloaded frame, stickers and text on
 * the start title, save it, carry the frame index to the end title, repeat there, then check that
 * MulityimageActivity is started and that the selected pictures are rewritten as img00 to img12
 * with the titles at both ends. The second test gives a big-frame URL from droppingUrl and checks
 * that nothing is saved. Screen helpers come from AddStartTitleActivityTest.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.AddStartTitleActivityTest.droppingUrl;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.AddStartTitleActivityTest.locked;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.AddStartTitleActivityTest.openStartTitle;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.AddStartTitleActivityTest.row;
import static com.dalderia.videomaker.animationvideomaker.moviemaker.Activity.AddStartTitleActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import run.AppHost;
import server.AppServer;

/** Start and end titles with stickers and text, added as the first and last pictures. */
@RunWith(RobolectricTestRunner.class)
public class AddEndTitleActivityTest {

    /**
     * Background colours expected in the rendered titles after picking grid cells 13 (start) and 8
     * (end) in addText.
     */
    private static final int START_TEXT_BG = 0xFF880E4F;
    private static final int END_TEXT_BG = 0xFFB2EBF2;

    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.setUpDevice();
        // The sticker list is static, so stickers left by an earlier test would be counted here.
        Utils.clgstickerviewsList.clear();
    }

    @After
    public void tearDown() {
        // Runs even when a test fails, so the next test can start its own server.
        server.stop();
    }

    @Test
    public void titlesWithStickersAndTextBecomeFirstAndLastPictures() throws Exception {
        // 11 pictures: img10.jpg and img11.jpg come after img09.jpg, not after img01.jpg.
        AddStartTitleActivity start = openStartTitle(11);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Waits until four end-frame thumbnail URLs are in MyApplication before the frame list is
        // used.
        waitFor(() -> MyApplication.endFrameSmallThumbArr.size() == 4);
        RecyclerView startFrames = start.findViewById(R.id.rvFrames);
        // Tapping a locked row downloads its frame; the row unlocks once the file is on the
        // device.
        row(startFrames, 2).performClick();
        waitFor(() -> !locked(startFrames, 2));

        // Four sticker picks: the fourth reaches the interstitial count and, with no ad loaded,
        // is placed at once like the others.
        openStickers(start);
        RecyclerView stickers = start.findViewById(R.id.rvselect_strickers);
        for (int i = 0; i < 4; i++) {
            row(stickers, i).performClick();
        }
        FrameLayout container = start.findViewById(R.id.llContainer);
        // Four stickers, each a child of the container; the text adds a fifth below.
        assertEquals(4, container.getChildCount());
        addText(start, "Trip", 13);
        assertEquals(5, container.getChildCount());

        start.findViewById(R.id.imgNext).performClick();
        Bitmap startTitle = BitmapFactory.decodeFile(new File(FileUtils.TEMP_DIRECTORY_TITLES, "start_title.png").getAbsolutePath());
        // Saving on Next writes start_title.png into the titles temp folder, 400 px wide.
        assertEquals(400, startTitle.getWidth());
        assertTrue(contains(startTitle, START_TEXT_BG));

        AddEndTitleActivity end = AppHost.follow(start, AddEndTitleActivity.class).get();
        // Frame index 2, chosen on the start screen, arrives as the Selected extra.
        assertEquals(2, end.getIntent().getIntExtra("Selected", -1));
        // The matching server end frame is preselected; it is not on the device until tapped.
        RecyclerView endFrames = end.findViewById(R.id.rvFrames);
        waitFor(() -> locked(endFrames, 2));
        assertEquals(View.VISIBLE, row(endFrames, 2).findViewById(R.id.imgSelection).getVisibility());
        row(endFrames, 2).performClick();
        waitFor(() -> !locked(endFrames, 2));
        openStickers(end);
        row(end.findViewById(R.id.rvselect_strickers), 1).performClick();
        addText(end, "The end", 8);
        // One sticker plus the text.
        assertEquals(2, ((FrameLayout) end.findViewById(R.id.llContainer)).getChildCount());

        end.findViewById(R.id.imgNext).performClick();
        Intent next = shadowOf(end).getNextStartedActivity();
        assertEquals(MulityimageActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(end.isFinishing());
        // Both title screens finish once the next screen is started.
        assertTrue(start.isFinishing());
        assertTrue(MyApplication.getInstance().isTitlesAdded);

        ArrayList<ImageData> selected = MyApplication.getInstance().getSelectedImages();
        File dir = new File(FileUtils.mSdCard, "SelectedImage");
        // 11 pictures plus the two titles; %02d makes img00 the start title and img12 the end
        // title, and keeps the names sorting in order.
        assertEquals(13, selected.size());
        assertEquals(13, dir.list().length);
        for (int i = 0; i < 13; i++) {
            assertEquals(new File(dir, String.format("img%02d.jpg", i)).getAbsolutePath(), selected.get(i).getImagePath());
        }
        assertTrue(contains(BitmapFactory.decodeFile(selected.get(0).getImagePath()), START_TEXT_BG));
        assertTrue(contains(BitmapFactory.decodeFile(selected.get(12).getImagePath()), END_TEXT_BG));
        // img01.jpg… hold the arranged pictures trip_1.jpg… byte for byte, in order.
        File pictures = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        // Pictures between the titles are plain copies, checked byte for byte.
        for (int i = 1; i <= 11; i++) {
            assertArrayEquals("img" + i, Files.readAllBytes(new File(pictures, "trip_" + i + ".jpg").toPath()),
                    Files.readAllBytes(new File(dir, String.format("img%02d.jpg", i)).toPath()));
        }
    }

    @Test
    public void aDroppedDownloadLeavesTheRowLocked() throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        MyApplication.endFrameSmallThumbArr.add(MyApplication.MAIN_BASE_URL + "title_end/img_end_frame_small3.png");
        // Only the big frame's URL drops, so the thumbnail still shows while its download fails.
        MyApplication.endFrameBigThumbArr.add(droppingUrl("img_end_frame_big3.png"));
        AddEndTitleActivity end = Robolectric.buildActivity(AddEndTitleActivity.class, new Intent().putExtra("Selected", 0)).setup().get();
        RecyclerView frames = end.findViewById(R.id.rvFrames);
        waitFor(() -> locked(frames, 2));
        row(frames, 2).performClick();
        // Waits for the latest dialog to close after the failed download.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(end.getFilesDir(), "Titleframes/titles/img_end_frame_big3.png").exists());
        // No file and a still-locked row: a failed download does not count as downloaded.
        assertTrue(locked(frames, 2));
    }

    /** Sticker tab, then the bundled category's tile. */
    private static void openStickers(Activity title) {
        title.findViewById(R.id.llStickerMain).performClick();
        // Idling the main looper runs work the click posted, so the category list exists before
        // its tile is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        row(title.findViewById(R.id.rvcat_strickers), 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Text tab → TextnewActivity: types text, picks a background colour, OK; the caller gets the result. */
    private static void addText(Activity caller, String text, int bgColour) {
        caller.findViewById(R.id.llTextStickerMain).performClick();
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // 5555 is the request code the title screen uses to open the text editor.
        assertEquals(5555, started.requestCode);
        TextnewActivity textScreen = Robolectric.buildActivity(TextnewActivity.class, started.intent).setup().get();
        ((EditText) textScreen.findViewById(R.id.edText)).setText(text);
        textScreen.findViewById(R.id.txtBg).performClick();
        GridView backgrounds = textScreen.findViewById(R.id.gridTextBg);
        // Position and id are both bgColour, the index into the background grid.
        backgrounds.performItemClick(backgrounds.getChildAt(bgColour), bgColour, bgColour);
        textScreen.findViewById(R.id.imgTextOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(textScreen).getResultCode());
        // The request intent identifies the pending request; the result carries no data intent.
        shadowOf(caller).receiveResult(started.intent, Activity.RESULT_OK, null);
        // The new sticker is laid out on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static boolean contains(Bitmap bitmap, int colour) {
        // Checks every second pixel in both directions, so a patch of the colour is found only if
        // it covers an even x and an even y; any 2×2 block does.
        for (int y = 0; y < bitmap.getHeight(); y += 2) {
            for (int x = 0; x < bitmap.getWidth(); x += 2) {
                if (bitmap.getPixel(x, y) == colour) {
                    return true;
                }
            }
        }
        return false;
    }
}
