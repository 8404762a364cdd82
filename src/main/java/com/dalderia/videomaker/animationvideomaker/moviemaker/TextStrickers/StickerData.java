package com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers;

/**
 * A placed sticker view and its index in the sticker list.
 */
public class StickerData {
    public ClgSingleFingerView singlefview;
    public int index;

    public StickerData(ClgSingleFingerView singlefview, int index) {
        this.singlefview = singlefview;
        this.index = index;
    }
}
