package com.dalderia.videomaker.animationvideomaker.moviemaker.text;

import android.content.Context;

/**
 * Grid of text-background colour swatches, one cell per colour; a cell's position is its index
 * in colors. Swatches are drawn like ColorAdapter's.
 */
public class BgColorAdapter extends ColorAdapter {

    public BgColorAdapter(int[] colors, Context context) {
        super(colors, context);
    }
}
