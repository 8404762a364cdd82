package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Stand-in for GPUImage's GPUImageFilter: the base filter, which leaves colours unchanged.
 * Subclasses give a colour matrix and, for curves a matrix cannot express, a per-channel table
 * (0..255 -> 0..255) applied after the matrix.
 */
public class GPUImageFilter {

    public GPUImageFilter() {
    }

    protected ColorMatrix getColorMatrix() {
        return new ColorMatrix();
    }

    protected int[] getChannelTable() {
        return null;
    }

    /** Draws the source into a new ARGB_8888 bitmap through this filter. */
    public Bitmap render(Bitmap source) {
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(getColorMatrix()));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        int[] table = getChannelTable();
        if (table != null) {
            int w = out.getWidth();
            int h = out.getHeight();
            int[] pixels = new int[w * h];
            out.getPixels(pixels, 0, w, 0, 0, w, h);
            for (int i = 0; i < pixels.length; i++) {
                int p = pixels[i];
                pixels[i] = (p & 0xff000000) | (table[(p >> 16) & 0xff] << 16)
                        | (table[(p >> 8) & 0xff] << 8) | table[p & 0xff];
            }
            out.setPixels(pixels, 0, w, 0, 0, w, h);
        }
        return out;
    }
}
