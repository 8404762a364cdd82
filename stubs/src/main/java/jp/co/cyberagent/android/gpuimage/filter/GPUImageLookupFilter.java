package jp.co.cyberagent.android.gpuimage.filter;

import android.graphics.ColorMatrix;

/**
 * Stand-in for GPUImage's GPUImageLookupFilter. No lookup image is ever given to it, so the
 * looked-up colour is black and mixing it in at the given intensity scales each colour by
 * (1 - intensity).
 */
public class GPUImageLookupFilter extends GPUImageFilter {
    private final float intensity;

    public GPUImageLookupFilter(float intensity) {
        this.intensity = intensity;
    }

    @Override
    protected ColorMatrix getColorMatrix() {
        float k = 1 - intensity;
        ColorMatrix m = new ColorMatrix();
        m.setScale(k, k, k, 1);
        return m;
    }
}
