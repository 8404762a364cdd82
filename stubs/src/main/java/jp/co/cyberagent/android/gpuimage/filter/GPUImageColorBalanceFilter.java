package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's GPUImageColorBalanceFilter, shadows only: each channel's shift (-1..1)
 * lifts or lowers that channel, most in the dark values and not at all at full brightness.
 */
public class GPUImageColorBalanceFilter extends GPUImageFilter {
    private static final float STRENGTH = 0.3f;
    private float[] shadows = new float[]{0, 0, 0};

    public GPUImageColorBalanceFilter() {
    }

    public void setShowdows(float[] shadows) {
        this.shadows = shadows;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float r = STRENGTH * shadows[0], g = STRENGTH * shadows[1], b = STRENGTH * shadows[2];
        return new ColorMatrix(new float[]{
                1 - r, 0, 0, 0, r * 255,
                0, 1 - g, 0, 0, g * 255,
                0, 0, 1 - b, 0, b * 255,
                0, 0, 0, 1, 0});
    }
}
