package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's GPUImageVibranceFilter: vibrance above 0 makes colours stronger, below
 * 0 paler (saturation 1 + vibrance).
 */
public class GPUImageVibranceFilter extends GPUImageFilter {
    private final float vibrance;

    public GPUImageVibranceFilter(float vibrance) {
        this.vibrance = vibrance;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        ColorMatrix m = new ColorMatrix();
        m.setSaturation(1 + vibrance);
        return m;
    }
}
