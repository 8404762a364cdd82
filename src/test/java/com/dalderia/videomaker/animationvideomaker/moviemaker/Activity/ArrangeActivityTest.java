/*
 * Drives one ArrangeActivity session end to end: dragging to reorder, deleting behind a confirm
 * dialog, editing a picture through ImageCropActivity and EditPhotoActivity, copying the pictures
 * on Next, and removing title frames on return. The state checked lives in static MyApplication
 * lists. sourceImagesWithEditedImgs follows the on-screen order and holds edited paths, while
 * sourceImages keeps the original paths in their own order. The drag and touch helpers send a real
 * gesture to the grid, and settle advances the main looper so delayed work runs. assertSelection
 * checks that SelectedImage and the app's selected-image list agree with a given order.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Model.ImageData;
import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ArrangeActivityTest {

    @Test
    public void dragDeleteEditNextAndBackFromTitles() throws Exception {
        // The test expects DCIM/Camera/IMG_1.jpg to IMG_4.jpg under the returned storage root.
        File storage = AppHost.setUpDevice();
        // The array has five slots so that photos[i] is IMG_i; slot 0 stays unused.
        String[] photos = new String[5];
        // Both lists are static, so they are cleared before being filled with the same four paths.
        MyApplication.sourceImages.clear();
        MyApplication.sourceImagesWithEditedImgs.clear();
        for (int i = 1; i <= 4; i++) {
            photos[i] = new File(storage, "DCIM/Camera/IMG_" + i + ".jpg").getAbsolutePath();
            MyApplication.sourceImages.add(photos[i]);
            MyApplication.sourceImagesWithEditedImgs.add(photos[i]);
        }
        // Multi-picture mode; EditPhotoActivityTest sets this flag to true for its single-photo
        // flow.
        SelectOptionActivity.is_singleimage = false;
        ActivityController<ArrangeActivity> controller = Robolectric.buildActivity(ArrangeActivity.class).setup();
        ArrangeActivity arrange = controller.get();
        settle();
        RecyclerView grid = arrange.findViewById(R.id.rvVideoAlbum);

        // Dragging the first picture by its Move handle below the third.
        drag(grid, grid.getChildAt(0), grid.getChildAt(2));
        // Moving the first of [1, 2, 3, 4] past the third gives [2, 3, 1, 4].
        assertEquals(Arrays.asList(photos[2], photos[3], photos[1], photos[4]),
                MyApplication.sourceImagesWithEditedImgs);

        // Delete asks first: cancel keeps the picture, yes removes it.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(4, MyApplication.sourceImagesWithEditedImgs.size());
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Deleting photos[3] from [2, 3, 1, 4] gives [2, 1, 4]. The drag did not reorder
        // sourceImages, so it keeps [1, 2, 4].
        assertEquals(Arrays.asList(photos[2], photos[1], photos[4]), MyApplication.sourceImagesWithEditedImgs);
        assertEquals(Arrays.asList(photos[1], photos[2], photos[4]), MyApplication.sourceImages);
        assertEquals(3, grid.getChildCount());

        // Edit: crop to a square, then the editor puts its picture in the same place.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.imgEdit).performClick();
        Intent cropIntent = shadowOf(arrange).getNextStartedActivity();
        assertEquals(photos[1], cropIntent.getStringExtra("path"));
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        ((RecyclerView) crop.findViewById(R.id.rvCropRatio)).getChildAt(2).performClick();
        crop.findViewById(R.id.relOk).performClick();
        // Gives the crop screen's posted work time to finish before its next activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class,
                shadowOf(crop).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.iv_next_done).performClick();
        settle();
        assertTrue(edit.isFinishing());
        String edited = MyApplication.sourceImagesWithEditedImgs.get(1);
        // Only position 1 changes, to the editor's output path; the neighbours stay in place.
        assertEquals(Arrays.asList(photos[2], edited, photos[4]), MyApplication.sourceImagesWithEditedImgs);
        Bitmap square = BitmapFactory.decodeFile(edited);
        assertEquals(square.getWidth(), square.getHeight());
        // Simulates returning to ArrangeActivity from the editor.
        controller.pause().resume();

        // Next copies the pictures in their order to SelectedImage, then opens the start title.
        arrange.findViewById(R.id.iv_next).performClick();
        // Next starts nothing at once, because the copy runs after a delay; settle lets it run.
        assertNull(shadowOf(arrange).peekNextStartedActivity());
        settle();
        assertEquals(AddStartTitleActivity.class.getName(),
                shadowOf(arrange).getNextStartedActivity().getComponent().getClassName());
        File selected = new File(FileUtils.mSdCard, "SelectedImage");
        List<String> order = MyApplication.sourceImagesWithEditedImgs;
        assertEquals(3, selected.list().length);
        // The files must follow the edited order [2, edited, 4], not sourceImages.
        assertSelection(selected, order);

        // The title screens put a start title at img00 and an end title at img04; back here
        // they are taken off again.
        for (int i = 2; i >= 0; i--) {
            new File(selected, String.format("img%02d.jpg", i))
                    .renameTo(new File(selected, String.format("img%02d.jpg", i + 1)));
        }
        // This makes title1.jpg and title2.jpg, which become img00 (start title) and img04 (end
        // title), for five files in all.
        AppHost.makePictures(selected, "title", 2, 3);
        new File(selected, "title1.jpg").renameTo(new File(selected, "img00.jpg"));
        new File(selected, "title2.jpg").renameTo(new File(selected, "img04.jpg"));
        MyApplication application = MyApplication.getInstance();
        ArrayList<ImageData> withTitles = new ArrayList<>();
        // The app's list is set to the five files, as the title screens would leave it.
        for (int i = 0; i < 5; i++) {
            ImageData imageData = new ImageData();
            imageData.setImagePath(new File(selected, String.format("img%02d.jpg", i)).getAbsolutePath());
            withTitles.add(imageData);
        }
        application.setSelectedImages(withTitles);
        application.isTitlesAdded = true;
        // Resuming with isTitlesAdded set makes the activity strip the titles. The flag is
        // cleared, the folder returns to three files, and those files again match the order and
        // bytes checked before.
        controller.pause().resume();
        assertFalse(application.isTitlesAdded);
        assertEquals(3, selected.list().length);
        assertSelection(selected, order);
    }

    /** SelectedImage holds img00.jpg... with the bytes of the pictures, and the app's list names them. */
    private static void assertSelection(File selected, List<String> order) throws Exception {
        List<ImageData> list = MyApplication.getInstance().getSelectedImages();
        assertEquals(order.size(), list.size());
        for (int i = 0; i < order.size(); i++) {
            File file = new File(selected, String.format("img%02d.jpg", i));
            assertEquals(file.getAbsolutePath(), list.get(i).getImagePath());
            assertArrayEquals(Files.readAllBytes(new File(order.get(i)).toPath()), Files.readAllBytes(file.toPath()));
        }
    }

    /** Presses the item's Move handle and drags it a little past the target item. */
    private static void drag(RecyclerView grid, View item, View target) {
        View handle = item.findViewById(R.id.imgMove);
        int[] gridAt = new int[2];
        int[] handleAt = new int[2];
        grid.getLocationInWindow(gridAt);
        handle.getLocationInWindow(handleAt);
        // The press point is the handle's centre, in grid coordinates: the handle's window
        // position minus the grid's.
        float x = handleAt[0] - gridAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - gridAt[1] + handle.getHeight() / 2f;
        // The 1.2 factor overshoots by a fifth; for a target 300 px lower, dy is 360.
        float dx = (target.getLeft() - item.getLeft()) * 1.2f;
        float dy = (target.getTop() - item.getTop()) * 1.2f;
        // Every event in the gesture shares this down time, as one MotionEvent stream needs.
        long down = SystemClock.uptimeMillis();
        touch(grid, down, MotionEvent.ACTION_DOWN, x, y);
        // Ten equal moves; step 5 is halfway, at x + dx/2, y + dy/2.
        for (int step = 1; step <= 10; step++) {
            touch(grid, down, MotionEvent.ACTION_MOVE, x + dx * step / 10, y + dy * step / 10);
        }
        touch(grid, down, MotionEvent.ACTION_UP, x + dx, y + dy);
        // One second lets the drop and the adapter's updates finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once the grid has handled it.
        event.recycle();
        // 20 ms of looper time between events lets the touch handling run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
