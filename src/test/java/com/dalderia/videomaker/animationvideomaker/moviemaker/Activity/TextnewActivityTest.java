/*
 * Drives the text screen, where OK with empty text must only toast. Styled text comes back as a
 * bitmap captured from the ll_screenshort view and kept in the static bmap_text_new. The test
 * picks a font, text colour, background and opacity through the grids and seek bar. It then checks
 * the bitmap's size and its pixel colours within a small tolerance.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TextnewActivityTest {

    @Test
    public void styledTextComesBackAsABitmapAndEmptyTextIsRefused() throws Exception {
        TextnewActivity screen = Robolectric.buildActivity(TextnewActivity.class).setup().get();
        // The static bitmap can still hold a value from an earlier screen, so it is cleared after
        // setup to make the null check below meaningful.
        TextnewActivity.bmap_text_new = null;
        EditText text = screen.findViewById(R.id.edText);

        screen.findViewById(R.id.imgTextOk).performClick();
        assertEquals("Please Enter Some Text", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertNull(TextnewActivity.bmap_text_new);

        text.setText("Hello");
        GridView fonts = screen.findViewById(R.id.gridFont);
        // The grid has one entry per file in the fonts asset folder.
        assertEquals(screen.getAssets().list("fonts").length, fonts.getCount());
        Typeface before = text.getTypeface();
        pick(fonts, 2);
        assertNotSame(before, text.getTypeface());

        screen.findViewById(R.id.txtColor).performClick();
        pick(screen.findViewById(R.id.gridTextColor), 2);
        // Colour entry 2 yields #E91E63 with full alpha.
        assertEquals(0xFFE91E63, text.getCurrentTextColor());
        screen.findViewById(R.id.txtBg).performClick();
        pick(screen.findViewById(R.id.gridTextBg), 9);
        // After the opacity panel opens, progress 128 yields the alpha of about 128 that the pixel
        // checks expect.
        screen.findViewById(R.id.txtOpacity).performClick();
        ((SeekBar) screen.findViewById(R.id.seekBarOpacity)).setProgress(128);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        screen.findViewById(R.id.imgTextOk).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        Bitmap bitmap = TextnewActivity.bmap_text_new;
        View captured = screen.findViewById(R.id.ll_screenshort);
        assertEquals(captured.getWidth(), bitmap.getWidth());
        assertEquals(captured.getHeight(), bitmap.getHeight());
        // The corner is background only (#BBDEFB), half opaque; the text is #E91E63, half opaque.
        assertColour(0xBBDEFB, 128, bitmap.getPixel(1, 1));
        boolean textFound = false;
        // Scans row by row and stops at the first pixel within 3 of #E91E63 in red, green and
        // blue; alpha is not compared here.
        for (int y = 0; y < bitmap.getHeight() && !textFound; y++) {
            for (int x = 0; x < bitmap.getWidth() && !textFound; x++) {
                int p = bitmap.getPixel(x, y);
                textFound = near(Color.red(p), 0xE9) && near(Color.green(p), 0x1E) && near(Color.blue(p), 0x63);
            }
        }
        assertTrue(textFound);
    }

    private static void pick(GridView grid, int position) {
        // Idling lets the grid create its child views, so getChildAt(position) returns a view.
        shadowOf(Looper.getMainLooper()).idle();
        // The position is also passed as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private static void assertColour(int rgb, int alpha, int pixel) {
        // The hex pixel is the failure message; each of the four channels must be within 3.
        assertTrue(Integer.toHexString(pixel), near(Color.alpha(pixel), alpha)
                && near(Color.red(pixel), Color.red(rgb)) && near(Color.green(pixel), Color.green(rgb))
                && near(Color.blue(pixel), Color.blue(rgb)));
    }

    private static boolean near(int a, int b) {
        // For example, near(230, 0xE9) holds because 233 − 230 = 3, while 229 would not.
        return Math.abs(a - b) <= 3;
    }
}
