package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's GPUImageGammaFilter: raises each channel (0..1) to the power gamma.
 */
public class GPUImageGammaFilter extends GPUImageFilter {
    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    protected int[] getChannelTable() {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            table[v] = Math.round(255f * (float) Math.pow(v / 255f, gamma));
        }
        return table;
    }
}
