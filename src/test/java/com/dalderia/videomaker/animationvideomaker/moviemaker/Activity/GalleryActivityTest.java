/*
 * Drives GalleryActivity under Robolectric over the fake device that AppHost.setUpDevice prepares,
 * where the assertions show a Holiday folder with two pictures and a Camera folder with four. Each
 * test builds the activity, waits in loadedFolders for the folder grid to fill from background
 * loading, opens a folder and clicks pictures. It then checks the counter, the bar of picked
 * pictures, the static selection lists in MyApplication, toasts and the next started activity. The
 * third test covers reopening with the "onActivity" extra, where the files in SelectedImage are
 * rewritten and the activity finishes with RESULT_OK.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /**
     * Root of the fake device's storage; camera() builds absolute paths under it so they compare
     * equal to the paths the gallery stores.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        storage = AppHost.setUpDevice();
        // The selection lists and the filter are static, so they outlive each activity; without
        // this reset, picks from one test would show up in the counts of the next.
        MyApplication.sourceImages.clear();
        MyApplication.sourceImagesWithEditedImgs.clear();
        MyApplication.selectedFilter = "";
    }

    @Test
    public void pickUnpickAndNextToArrange() throws Exception {
        // setup() runs create, start and resume, but the folders load off the main thread, so the
        // grid is read only through loadedFolders.
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        GridView folders = loadedFolders(gallery);

        // The folders, newest pictures first, with their picture counts.
        assertEquals(2, folders.getChildCount());
        assertEquals("Holiday", text(folders.getChildAt(0), R.id.textView_path));
        assertEquals("2", text(folders.getChildAt(0), R.id.textViewSelectedItemCount));
        assertEquals("Camera", text(folders.getChildAt(1), R.id.textView_path));
        assertEquals("4", text(folders.getChildAt(1), R.id.textViewSelectedItemCount));

        // Opens Camera, the second folder; settle runs the posted main-thread work so gridview_sub
        // has its child views before they are counted.
        folders.getChildAt(1).performClick();
        settle();
        GridView pictures = gallery.findViewById(R.id.gridview_sub);
        assertEquals(4, pictures.getChildCount());
        pictures.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, pictures.getChildAt(0).findViewById(R.id.lv_selected).getVisibility());
        // The counter shows the number of picks in parentheses, here one.
        assertEquals("(1)", text(gallery, R.id.tv_count));

        // Next asks for at least two pictures.
        gallery.findViewById(R.id.iv_next).performClick();
        settle();
        assertEquals("Please Add atleast 2 Images", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity returns null when nothing was started, which shows that Next
        // refused to move on.
        assertNull(shadowOf(gallery).getNextStartedActivity());

        pictures.getChildAt(1).performClick();
        pictures.getChildAt(2).performClick();
        assertEquals("(3)", text(gallery, R.id.tv_count));
        settle();
        RecyclerView bar = gallery.findViewById(R.id.recyclerView);
        // The bar has one entry per pick, and it lays out its rows only after the looper has run,
        // hence the settle before counting.
        assertEquals(3, bar.getChildCount());

        // Unpicking from the bar.
        bar.getChildAt(0).findViewById(R.id.imgCancel).performClick();
        settle();
        assertEquals("(2)", text(gallery, R.id.tv_count));
        assertEquals(2, bar.getChildCount());
        // The lists keep click order: with the first bar entry cancelled, what remains is the
        // second and third clicks, IMG_3 then IMG_2.
        List<String> picked = Arrays.asList(camera("IMG_3"), camera("IMG_2"));
        // Both static lists must change together; the second one is checked as well, so an unpick
        // that only touches one of them fails here.
        assertEquals(picked, MyApplication.sourceImages);
        assertEquals(picked, MyApplication.sourceImagesWithEditedImgs);

        gallery.findViewById(R.id.iv_next).performClick();
        settle();
        assertEquals(ArrangeActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextRefusesMoreThanFifty() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        folder(loadedFolders(gallery), "Holiday").performClick();
        settle();
        // The same child is clicked 51 times, and each click adds another entry, so the count can
        // pass 50 without 51 picture files.
        View picture = ((GridView) gallery.findViewById(R.id.gridview_sub)).getChildAt(0);
        for (int i = 0; i < 51; i++) {
            picture.performClick();
        }
        assertEquals("(51)", text(gallery, R.id.tv_count));
        gallery.findViewById(R.id.iv_next).performClick();
        settle();
        // The cap is checked at Next, not at each pick: 51 entries are held, and only Next refuses
        // them.
        assertEquals("Max 50 Images", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(gallery).getNextStartedActivity());
        // After the refusal Next stays visible, so the user can remove pictures and try again.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.iv_next).getVisibility());
    }

    /**
     * Opened again from the preview (MulityimageActivity) after the titles were added: the new
     * selection goes between the start and end titles in SelectedImage and back as the result.
     */
    @Test
    public void onActivityHandsTheNewSelectionBack() throws Exception {
        MyApplication application = MyApplication.getInstance();
        // The folder is emptied first so that the file count checked later is exactly what this
        // test wrote.
        File selected = new File(FileUtils.mSdCard, "SelectedImage");
        selected.mkdirs();
        for (File file : selected.listFiles()) {
            file.delete();
        }
        File titles = new File(storage, ".titles");
        // Creates title1.jpg and title2.jpg to act as the start and end title pictures.
        AppHost.makePictures(titles, "title", 2, 3);
        // Laid out as SelectedImage is after titles are added: the start title, three camera
        // photos and the end title, copied to img00 to img04 and registered in that order.
        String[] parts = {titles + "/title1.jpg", camera("IMG_1"), camera("IMG_2"), camera("IMG_3"),
                titles + "/title2.jpg"};
        for (int i = 0; i < parts.length; i++) {
            File file = new File(selected, String.format("img%02d.jpg", i));
            Files.copy(new File(parts[i]).toPath(), file.toPath());
            ImageData imageData = new ImageData();
            imageData.setImagePath(file.getAbsolutePath());
            application.addSelectedImage(imageData);
        }
        application.isTitlesAdded = true;
        // sourceImages holds only the three photos, indices 1 to 3, without the titles; that is
        // why the counter below starts at (3).
        MyApplication.sourceImages.addAll(Arrays.asList(parts).subList(1, 4));

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("onActivity", true)).setup().get();
        assertEquals("(3)", text(gallery, R.id.tv_count));
        folder(loadedFolders(gallery), "Holiday").performClick();
        settle();
        ((GridView) gallery.findViewById(R.id.gridview_sub)).getChildAt(1).performClick();
        gallery.findViewById(R.id.iv_next).performClick();
        // The result goes back once the pictures are in place.
        assertFalse(gallery.isFinishing());
        settle();
        // The result is set and the activity finishes only after the settle, once the asynchronous
        // rewrite of the files is done.
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertTrue(gallery.isFinishing());

        // The new picture goes in before the end title, so there are six files and the end title
        // moves from img04 to img05.
        String[] expected = {parts[0], parts[1], parts[2], parts[3],
                new File(storage, "Pictures/Holiday/holiday_1.jpg").getAbsolutePath(), parts[4]};
        List<String> paths = new ArrayList<>();
        for (ImageData imageData : application.getSelectedImages()) {
            paths.add(imageData.getImagePath());
        }
        assertEquals(expected.length, selected.list().length);
        for (int i = 0; i < expected.length; i++) {
            File file = new File(selected, String.format("img%02d.jpg", i));
            assertEquals(file.getAbsolutePath(), paths.get(i));
            // Byte equality shows that each slot holds a copy of the expected source picture, not
            // a reference to it.
            assertArrayEquals("img" + i, Files.readAllBytes(new File(expected[i]).toPath()),
                    Files.readAllBytes(file.toPath()));
        }

        // With a filter chosen, the pictures in SelectedImage are filtered in place.
        MyApplication.selectedFilter = "grayscale";
        // Reopened with no new picks and a filter set, Next rewrites the six existing files in
        // place; the file count must stay at six.
        gallery = Robolectric.buildActivity(GalleryActivity.class,
                new Intent().putExtra("onActivity", true)).setup().get();
        gallery.findViewById(R.id.iv_next).performClick();
        settle();
        assertEquals(expected.length, selected.list().length);
        for (int i = 0; i < expected.length; i++) {
            int pixel = BitmapFactory.decodeFile(new File(selected, String.format("img%02d.jpg", i))
                    .getAbsolutePath()).getPixel(5, 5);
            // A gray pixel has red close to blue, so red and blue at (5, 5) must differ by at most
            // 8.
            assertEquals("img" + i, Color.red(pixel), Color.blue(pixel), 8);
        }
    }

    /**
     * Polls up to 100 times, each a 50 ms background wait plus a 100 ms looper run. The grid comes
     * back even if it is still empty, so the caller's asserts are the ones that fail.
     */
    private GridView loadedFolders(GalleryActivity gallery) throws InterruptedException {
        GridView folders = gallery.findViewById(R.id.gridview);
        for (int i = 0; i < 100 && folders.getChildCount() == 0; i++) {
            AppHost.waitForBackground(50);
            settle();
        }
        return folders;
    }

    /**
     * Finds a folder tile by its label text; a missing name fails the test with an AssertionError
     * instead of returning null.
     */
    private static View folder(GridView folders, String name) {
        for (int i = 0; i < folders.getChildCount(); i++) {
            if (text(folders.getChildAt(i), R.id.textView_path).equals(name)) {
                return folders.getChildAt(i);
            }
        }
        throw new AssertionError("no folder " + name);
    }

    private String camera(String name) {
        return new File(storage, "DCIM/Camera/" + name + ".jpg").getAbsolutePath();
    }

    /**
     * Advances the main looper's clock by 100 ms, running every posted or delayed task that falls
     * due in that time.
     */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Accepts either an Activity or a View as the place to search; any other type fails with a
     * ClassCastException.
     */
    private static String text(Object parent, int id) {
        View view = parent instanceof Activity ? ((Activity) parent).findViewById(id) : ((View) parent).findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
