package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's GPUImageRGBFilter: multiplies red, green and blue by their factors.
 */
public class GPUImageRGBFilter extends GPUImageFilter {
    private final float red, green, blue;

    public GPUImageRGBFilter(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setScale(red, green, blue, 1);
        return m;
    }
}
