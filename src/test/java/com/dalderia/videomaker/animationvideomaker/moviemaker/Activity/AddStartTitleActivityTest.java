/*
 * Walks the app from SplashActivity through ArrangeActivity's Next to AddStartTitleActivity, with
 * frames served by a local AppServer, and checks how the start-title screen lists, locks and
 * downloads frames. openStartTitle waits for four start frames, builds the arrangement from
 * freshly made pictures and presses Next. Each test then answers the screen's first dialog with
 * Yes or Cancel. The tests share static state on MyApplication and Utils, so setUp clears the
 * sticker list and starts a fresh server, and tearDown stops it. waitFor alternates real sleeps
 * with main-looper idling, so HTTP threads and posted UI callbacks can both finish.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import run.AppHost;
import server.AppServer;

/** Start titles: ArrangeActivity's Next opens AddStartTitleActivity with the local and server frames. */
@RunWith(RobolectricTestRunner.class)
public class AddStartTitleActivityTest {

    /**
     * Started before each test and stopped after it, so no test sees another test's server.
     */
    private AppServer server;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startServer();
        AppHost.setUpDevice();
        // The list is static, so stickers left by an earlier test in the same run would otherwise
        // still be in it.
        Utils.clgstickerviewsList.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void serverFramesFollowTheLocalOnesAndDownloadWhenPicked() throws Exception {
        // Yes keeps the user on this screen, so the frame list below is live; Cancel leaves the
        // screen, as cancelGoesOnWithoutTitles shows.
        AddStartTitleActivity start = openStartTitle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // The end titles that AddEndTitleActivity lists next are fetched here.
        waitFor(() -> MyApplication.endFrameSmallThumbArr.size() == 4);
        // Index 3 is the fourth end frame, and its path comes from the server's title_end folder.
        assertTrue(MyApplication.endFrameBigThumbArr.get(3).endsWith("title_end/img_end_frame_big4.png"));

        RecyclerView frames = start.findViewById(R.id.rvFrames);
        // Two local frames from titles.zip sit at positions 0 and 1, and the two server frames
        // follow at 2 and 3. Only the server rows start locked.
        assertEquals(4, frames.getAdapter().getItemCount());
        assertTrue(MyApplication.startFrameBigThumbArr.get(1).endsWith("titles/img_start_frame_big2.png"));
        assertTrue(MyApplication.startFrameBigThumbArr.get(2).startsWith(MyApplication.MAIN_BASE_URL));
        assertFalse(locked(frames, 1));
        assertTrue(locked(frames, 2));
        assertTrue(locked(frames, 3));

        // No rewarded ad is loaded, so the picked server frame downloads at once.
        File titles = new File(start.getFilesDir(), "Titleframes/titles");
        File big3 = new File(titles, "img_start_frame_big3.png");
        // The click reads the URL at startFrameBigThumbArr index 2, and the download writes it to
        // big3.
        row(frames, 2).performClick();
        // Both the file and the closed progress dialog are waited for, so the asserts below see
        // the finished download, not a partly written file.
        waitFor(() -> big3.exists() && !ShadowDialog.getLatestDialog().isShowing());
        // The saved file must match the server's source byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(AppServer.DATA_DIR, "title_start/img_start_frame_big3.png").toPath()),
                Files.readAllBytes(big3.toPath()));
        assertFalse(locked(frames, 2));
        // Once downloaded, the row loses its lock and shows the selection mark.
        assertEquals(View.VISIBLE, row(frames, 2).findViewById(R.id.imgSelection).getVisibility());
        ImageView preview = start.findViewById(R.id.imgFramePreview);
        assertEquals(400, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void aDroppedDownloadLeavesTheRowLocked() throws Exception {
        AddStartTitleActivity start = openStartTitle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnYes).performClick();
        // Row 2's URL is swapped before the click, so the download hits a server that breaks off
        // mid-body.
        MyApplication.startFrameBigThumbArr.set(2, droppingUrl("img_start_frame_big3.png"));
        RecyclerView frames = start.findViewById(R.id.rvFrames);
        row(frames, 2).performClick();
        // A failed download leaves no file to wait for, so only the dialog's closing is awaited.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // No partial file is kept, the row stays locked and it is not selected.
        assertFalse(new File(start.getFilesDir(), "Titleframes/titles/img_start_frame_big3.png").exists());
        assertTrue(locked(frames, 2));
        assertEquals(View.GONE, row(frames, 2).findViewById(R.id.imgSelection).getVisibility());
    }

    @Test
    public void cancelGoesOnWithoutTitles() throws Exception {
        AddStartTitleActivity start = openStartTitle(3);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnCancel).performClick();

        // With no titles chosen, the flow goes straight on to MulityimageActivity and the title
        // screen finishes.
        assertEquals(MulityimageActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertTrue(start.isFinishing());
        assertFalse(MyApplication.getInstance().isEditModeEnable);
        assertFalse(MyApplication.getInstance().isTitlesAdded);
        // The selection still holds the three arranged pictures, and img00 is the first picture
        // rather than a title frame.
        assertEquals(3, MyApplication.getInstance().getSelectedImages().size());
        assertTrue(MyApplication.getInstance().getSelectedImages().get(0).getImagePath().endsWith("SelectedImage/img00.jpg"));
        assertEquals(3, new File(FileUtils.mSdCard, "SelectedImage").list().length);
    }

    /**
     * Runs SplashActivity (local titles.zip frames, then the server's start frames), copies count
     * pictures into the arrangement and presses ArrangeActivity's Next; returns the start-title screen.
     */
    static AddStartTitleActivity openStartTitle(int count) throws Exception {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity fills the start-frame lists in the background, and four entries means
        // both the local and the server frames are in.
        waitFor(() -> MyApplication.startFrameSmallThumbArr.size() == 4);

        File folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Trip");
        AppHost.makePictures(folder, "trip_", count, 0);
        // The static list is replaced so that only this call's count pictures are arranged, named
        // trip_1.jpg to trip_<count>.jpg.
        MyApplication.sourceImagesWithEditedImgs = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            MyApplication.sourceImagesWithEditedImgs.add(new File(folder, "trip_" + i + ".jpg").getAbsolutePath());
        }
        // ArrangeActivity is built only after the list is filled, so it shows these pictures.
        ArrangeActivity arrange = Robolectric.buildActivity(ArrangeActivity.class).setup().get();
        arrange.findViewById(R.id.iv_next).performClick();
        // The copy into SelectedImage runs 50 ms after Next.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return AppHost.follow(arrange, AddStartTitleActivity.class).get();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so positions must
        // be on screen.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static boolean locked(RecyclerView list, int position) {
        View row = row(list, position);
        // Locked means both the download icon and the semi-transparent cover are visible; if
        // either is hidden, the row counts as unlocked.
        return row.findViewById(R.id.imgDownload).getVisibility() == View.VISIBLE
                && row.findViewById(R.id.viewSemiTrans).getVisibility() == View.VISIBLE;
    }

    /** A URL named name on a server whose every answer breaks off after a few bytes, as when the network drops. */
    static String droppingUrl(String name) throws IOException {
        // Port 0 lets the system pick a free port, and backlog 0 uses its default. Binding to
        // loopback keeps the server local to the machine.
        ServerSocket server = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try {
                // The loop answers every connection, including retries, with the same broken
                // reply. The daemon flag keeps the thread from holding the JVM open.
                while (true) {
                    Socket client = server.accept();
                    // The header promises 5000 bytes, but only 3 body bytes follow.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 5000\r\n\r\nPNG".getBytes());
                    Thread.sleep(200);
                    // A linger of 0 makes close send a reset instead of a normal end of stream, so
                    // the client sees a connection error after the 200 ms pause.
                    client.setSoLinger(true, 0);
                    client.close();
                }
            } catch (Exception e) {
                // Any failure, such as the socket closing, ends the loop.
                e.printStackTrace();
            }
        });
        thread.setDaemon(true);
        thread.start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/" + name;
    }

    /** Lets background work (HTTP, downloads, Glide) land, for at most about 20 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each round sleeps 50 ms of real time, so other threads can run, then advances the main
        // looper 50 ms, so posted callbacks run. The loop stops at the first true check, and at
        // most 400 rounds of 50 ms sleep give about 20 s.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more, so a true result that arrives on the last round
        // still passes.
        assertTrue("timed out", condition.getAsBoolean());
    }
}
