/*
 * Opens ImageCropActivity on the 640x480 camera picture with selectedPos 3, reads every ratio
 * label from its list, picks 3:4 and presses OK. It then checks the EditPhotoActivity intent, the
 * size of the cropped file and that the file matches MyApplication.croppedImg.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ImageCropActivityTest {

    @Test
    public void ratiosAndCropHandedToEditor() throws Exception {
        File storage = AppHost.setUpDevice();
        File picture = new File(storage, "DCIM/Camera/IMG_1.jpg");
        Intent intent = new Intent().putExtra("selectedPos", 3).putExtra("path", picture.getAbsolutePath());
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, intent).setup().get();

        RecyclerView ratios = crop.findViewById(R.id.rvCropRatio);
        List<String> labels = new ArrayList<>();
        // A RecyclerView binds only visible rows, so each position is scrolled to and laid out
        // first; otherwise findViewHolderForAdapterPosition returns null.
        for (int i = 0; i < ratios.getAdapter().getItemCount(); i++) {
            ratios.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            labels.add(((TextView) ratios.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.txtRatio)).getText().toString());
        }
        assertEquals(Arrays.asList("Fit Image", "Free", "Square", "9:16", "16:9", "4:3", "3:4", "3:2", "2:3"), labels);

        // 3:4 of a 640x480 picture.
        ratios.findViewHolderForAdapterPosition(6).itemView.performClick();
        crop.findViewById(R.id.relOk).performClick();
        // 600 ms of looper time lets the crop and the start of the editor, posted by OK, run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(EditPhotoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getIntExtra("selectedPos", -1));
        // The default here is true, so reading false shows that the crop screen put the extra in
        // explicitly.
        assertFalse(edit.getBooleanExtra("isFromSingle", true));
        Bitmap cropped = BitmapFactory.decodeFile(edit.getStringExtra("imgpath"));
        assertEquals(360, cropped.getWidth());
        assertEquals(480, cropped.getHeight());
        // The file handed to the editor holds the same pixels as the static bitmap the crop left
        // in MyApplication.
        assertTrue(cropped.sameAs(MyApplication.croppedImg));
        assertTrue(crop.isFinishing());
    }
}
