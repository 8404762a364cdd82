package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

/**
 * Stand-in for Zomato photofilters' Filter: a chain of colour steps (colour matrices) applied in
 * Java, in place, to the pixels of a mutable bitmap. A new Filter has no steps and changes
 * nothing.
 */
public class Filter {
    private final ColorMatrix matrix = new ColorMatrix();

    public Filter() {
    }

    /** Adds a step that runs after the ones already added; returns this filter. */
    public Filter addStep(ColorMatrix step) {
        matrix.postConcat(step);
        return this;
    }

    /** Changes the bitmap's own pixels and returns the same bitmap. */
    public Bitmap processFilter(Bitmap inputImage) {
        float[] m = matrix.getArray();
        int w = inputImage.getWidth();
        int h = inputImage.getHeight();
        int[] pixels = new int[w * h];
        inputImage.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int a = (p >>> 24), r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff;
            int nr = clamp(m[0] * r + m[1] * g + m[2] * b + m[3] * a + m[4]);
            int ng = clamp(m[5] * r + m[6] * g + m[7] * b + m[8] * a + m[9]);
            int nb = clamp(m[10] * r + m[11] * g + m[12] * b + m[13] * a + m[14]);
            int na = clamp(m[15] * r + m[16] * g + m[17] * b + m[18] * a + m[19]);
            pixels[i] = (na << 24) | (nr << 16) | (ng << 8) | nb;
        }
        inputImage.setPixels(pixels, 0, w, 0, 0, w, h);
        return inputImage;
    }

    private static int clamp(float v) {
        return v < 0 ? 0 : (v > 255 ? 255 : Math.round(v));
    }
}
