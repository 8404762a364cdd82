package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Stand-in for Zomato photofilters' FilterPack: the named preset looks the app lists, each built
 * here from a few colour steps (saturation, contrast, brightness, per-channel tint). The Context
 * is not needed by these steps.
 */
public class FilterPack {

    public static Filter getAweStruckVibeFilter(Context context) {
        return new Filter().addStep(saturation(1.3f)).addStep(contrast(1.1f)).addStep(tint(1.05f, 1f, 0.95f, 0, 0, 0));
    }

    public static Filter getClarendon(Context context) {
        return new Filter().addStep(contrast(1.25f)).addStep(saturation(1.15f)).addStep(tint(1f, 1f, 1f, -5, 0, 12));
    }

    public static Filter getOldManFilter(Context context) {
        return new Filter().addStep(saturation(0.3f)).addStep(tint(1.1f, 1f, 0.8f, 10, 8, 0)).addStep(contrast(0.9f));
    }

    public static Filter getMarsFilter(Context context) {
        return new Filter().addStep(tint(1.2f, 0.9f, 0.7f, 0, 0, 0)).addStep(contrast(1.1f));
    }

    public static Filter getRiseFilter(Context context) {
        return new Filter().addStep(tint(1.05f, 1f, 0.9f, 20, 18, 10)).addStep(contrast(0.95f));
    }

    public static Filter getAprilFilter(Context context) {
        return new Filter().addStep(saturation(0.9f)).addStep(tint(1.1f, 0.95f, 1.05f, 10, 5, 10));
    }

    public static Filter getAmazonFilter(Context context) {
        return new Filter().addStep(tint(0.9f, 1.15f, 0.9f, 0, 0, 0)).addStep(contrast(1.1f));
    }

    public static Filter getStarLitFilter(Context context) {
        return new Filter().addStep(tint(0.9f, 0.95f, 1.15f, -25, -25, -15)).addStep(contrast(1.2f));
    }

    public static Filter getNightWhisperFilter(Context context) {
        return new Filter().addStep(saturation(0.5f)).addStep(tint(0.95f, 0.95f, 1.1f, -15, -15, -5));
    }

    public static Filter getLimeStutterFilter(Context context) {
        return new Filter().addStep(saturation(1.2f)).addStep(tint(1f, 1f, 1f, 15, 25, -10));
    }

    public static Filter getHaanFilter(Context context) {
        return new Filter().addStep(contrast(0.8f)).addStep(saturation(0.85f)).addStep(tint(1f, 1f, 1f, 15, 15, 15));
    }

    public static Filter getBlueMessFilter(Context context) {
        return new Filter().addStep(tint(0.8f, 0.95f, 1.3f, 0, 0, 0)).addStep(saturation(1.1f));
    }

    public static Filter getAdeleFilter(Context context) {
        return new Filter().addStep(saturation(0f)).addStep(contrast(1.15f));
    }

    public static Filter getCruzFilter(Context context) {
        return new Filter().addStep(saturation(1.4f)).addStep(contrast(1.3f));
    }

    public static Filter getMetropolis(Context context) {
        return new Filter().addStep(saturation(0.6f)).addStep(contrast(1.2f)).addStep(tint(0.95f, 1f, 1.1f, 0, 0, 0));
    }

    public static Filter getAudreyFilter(Context context) {
        return new Filter().addStep(tint(1.1f, 0.85f, 1.15f, 0, 0, 0)).addStep(contrast(1.05f));
    }

    private static ColorMatrix saturation(float s) {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(s);
        return m;
    }

    /** Stretches (c > 1) or flattens (c < 1) colours around mid grey. */
    private static ColorMatrix contrast(float c) {
        float o = 128 * (1 - c);
        return new ColorMatrix(new float[]{
                c, 0, 0, 0, o,
                0, c, 0, 0, o,
                0, 0, c, 0, o,
                0, 0, 0, 1, 0});
    }

    /** Multiplies each channel, then adds an offset (0..255 scale) to it. */
    private static ColorMatrix tint(float r, float g, float b, float addR, float addG, float addB) {
        return new ColorMatrix(new float[]{
                r, 0, 0, 0, addR,
                0, g, 0, 0, addG,
                0, 0, b, 0, addB,
                0, 0, 0, 1, 0});
    }
}
