package jp.co.cyberagent.android.gpuimage.filter;

/**
 * Stand-in for GPUImage's GPUImagePosterizeFilter: cuts each channel down to ten levels.
 */
public class GPUImagePosterizeFilter extends GPUImageFilter {
    private static final int COLOR_LEVELS = 10;

    public GPUImagePosterizeFilter() {
    }

    @Override
    protected int[] getChannelTable() {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int level = (int) Math.floor(v / 255f * COLOR_LEVELS);
            table[v] = Math.round(255f * level / COLOR_LEVELS);
        }
        return table;
    }
}
