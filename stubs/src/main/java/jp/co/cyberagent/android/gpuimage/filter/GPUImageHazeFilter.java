package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's GPUImageHazeFilter: removes (positive) or adds (negative) a white haze
 * d, c' = (c - d) / (1 - d). The haze grows down the image by slope; here the value at the middle
 * height is used for the whole image.
 */
public class GPUImageHazeFilter extends GPUImageFilter {
    private final float distance, slope;

    public GPUImageHazeFilter(float distance, float slope) {
        this.distance = distance;
        this.slope = slope;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float d = distance + 0.5f * slope;
        float k = 1 / (1 - d);
        float o = -d * k * 255;
        return new ColorMatrix(new float[]{
                k, 0, 0, 0, o,
                0, k, 0, 0, o,
                0, 0, k, 0, o,
                0, 0, 0, 1, 0});
    }
}
