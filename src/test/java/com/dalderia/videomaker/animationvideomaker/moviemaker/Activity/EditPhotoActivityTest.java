/*
 * Exercises EditPhotoActivity in single-photo mode, from the state the crop screen leaves to Done.
 * The test first sets up the cropped picture in MyApplication.croppedImg and the .crop folder,
 * plus a sticker pack in the app's files beside the built-in one. It then applies filters from the
 * list, checks which bitmap each filter starts from, adds a sticker and a text made on
 * TextnewActivity, and expects a 480x480 result for SingleEffectActivity. tapFilter scrolls before
 * clicking so the row's view holder exists, and settle advances the main looper so posted UI work
 * runs.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;
import com.dalderia.videomaker.animationvideomaker.moviemaker.R;
import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import run.AppHost;

@RunWith(RobolectricTestRunner.class)
public class EditPhotoActivityTest {

    @Test
    public void filtersStickersTextAndDoneForSinglePhoto() throws Exception {
        File storage = AppHost.setUpDevice();
        // What the crop screen leaves: the picture in memory and in the .crop folder.
        Bitmap picture = BitmapFactory.decodeFile(new File(storage, "DCIM/Camera/IMG_1.jpg").getAbsolutePath());
        // The static bitmap stands for the picture the crop screen kept in memory; the file below
        // stands for its saved copy.
        MyApplication.croppedImg = picture;
        File cropped = new File(FileUtils.getImageDirectory(".crop"), "cropped_test.jpg");
        try (OutputStream out = new FileOutputStream(cropped)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A pack from the sticker store beside the built-in one.
        File pack = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Sticker/FruitPack");
        // Renaming fruit1.jpg to thumb.png makes it the pack's thumbnail. fruit2 and fruit3 remain
        // as its stickers, matching the 2 in the counts below.
        AppHost.makePictures(pack, "fruit", 3, 2);
        new File(pack, "fruit1.jpg").renameTo(new File(pack, "thumb.png"));
        SelectOptionActivity.is_singleimage = true;

        // The extras the editor reads for a single picture at position 0.
        Intent intent = new Intent().putExtra("selectedPos", 0).putExtra("isFromSingle", true)
                .putExtra("imgpath", cropped.getAbsolutePath());
        EditPhotoActivity edit = Robolectric.buildActivity(EditPhotoActivity.class, intent).setup().get();
        settle();
        ImageView preview = edit.findViewById(R.id.imgPreview);

        // Filters: the whole list, each tile on screen applied in turn, "None" back to the picture.
        RecyclerView filters = edit.findViewById(R.id.rvFilter);
        // The adapter shows the whole static filter list, 27 entries.
        assertEquals(MyApplication.filterArrayList.size(), filters.getAdapter().getItemCount());
        assertEquals(27, filters.getAdapter().getItemCount());
        Bitmap shown = picture;
        // Each of filters 1 to 3 must change what the previous one showed.
        for (int position = 1; position <= 3; position++) {
            tapFilter(filters, position, R.id.imgThumb);
            Bitmap filtered = shownBitmap(preview);
            assertFalse("filter " + position, filtered.sameAs(shown));
            shown = filtered;
            if (position == 1) {
                // Filter 1 turns pixel (600, 20) grey, with equal red, green and blue.
                int pixel = filtered.getPixel(600, 20);
                assertEquals(Color.red(pixel), Color.green(pixel));
                assertEquals(Color.green(pixel), Color.blue(pixel));
            }
        }
        // Position 0 is the None tile, clicked through llNone rather than a thumb, and it brings
        // back the original bitmap.
        tapFilter(filters, 0, R.id.llNone);
        assertTrue(shownBitmap(preview).sameAs(picture));
        // A FilterPack filter (Clarendon) leaves the picture that None shows and GPUImage filters use.
        tapFilter(filters, 12, R.id.imgThumb);
        assertFalse(shownBitmap(preview).sameAs(picture));
        tapFilter(filters, 0, R.id.llNone);
        assertTrue(shownBitmap(preview).sameAs(picture));
        tapFilter(filters, 12, R.id.imgThumb);
        assertFalse(shownBitmap(preview).sameAs(picture));
        // After Clarendon, filter 4 must equal a sepia GPUImage applied to the original picture,
        // which shows GPUImage filters start from the original and not from the Clarendon result.
        tapFilter(filters, 4, R.id.imgThumb);
        GPUImage sepia = new GPUImage(edit);
        sepia.setImage(picture);
        MyApplication.setFilter("sepia", sepia);
        assertTrue(shownBitmap(preview).sameAs(sepia.getBitmapWithFilterApplied()));

        // Stickers: each pack shows its own stickers; a tap puts one on the picture.
        edit.findViewById(R.id.llSticker).performClick();
        settle();
        RecyclerView packs = edit.findViewById(R.id.rvcat_strickers);
        RecyclerView stickers = edit.findViewById(R.id.rvselect_strickers);
        // Two packs are shown: the built-in one and FruitPack.
        assertEquals(2, packs.getChildCount());
        Set<Integer> counts = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            packs.getChildAt(i).performClick();
            settle();
            counts.add(stickers.getAdapter().getItemCount());
        }
        // A set is used because the order of the two packs is not fixed; the two packs hold 4 and
        // 2 stickers.
        assertEquals(new HashSet<>(Arrays.asList(4, 2)), counts);
        ViewGroup container = edit.findViewById(R.id.llContainer);
        int before = container.getChildCount();
        stickers.getChildAt(0).performClick();
        assertEquals(before + 1, container.getChildCount());

        // Text: written on the text screen, put on the picture.
        edit.findViewById(R.id.llFontSticker).performClick();
        IntentForResult textRequest = shadowOf(edit).getNextStartedActivityForResult();
        TextnewActivity text = Robolectric.buildActivity(TextnewActivity.class, textRequest.intent).setup().get();
        ((EditText) text.findViewById(R.id.edText)).setText("Hello");
        text.findViewById(R.id.imgTextOk).performClick();
        assertTrue(text.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(text).getResultCode());
        // The text screen's result is passed back by hand, since Robolectric does not deliver it.
        shadowOf(edit).receiveResult(textRequest.intent, shadowOf(text).getResultCode(), shadowOf(text).getResultIntent());
        assertEquals(before + 2, container.getChildCount());

        // Done: a 480x480 picture for the single-photo effects screen.
        edit.findViewById(R.id.iv_next_done).performClick();
        settle();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(SingleEffectActivity.class.getName(), next.getComponent().getClassName());
        // Done saves the result to the path in processedImagePath, which must decode to 480x480.
        Bitmap result = BitmapFactory.decodeFile(next.getStringExtra("processedImagePath"));
        assertEquals(480, result.getWidth());
        assertEquals(480, result.getHeight());
    }

    private static void tapFilter(RecyclerView filters, int position, int viewId) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, so the list scrolls
        // and settles first.
        filters.scrollToPosition(position);
        settle();
        filters.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        settle();
    }

    private static Bitmap shownBitmap(ImageView view) {
        // The preview is expected to hold a BitmapDrawable; any other drawable fails the cast.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
