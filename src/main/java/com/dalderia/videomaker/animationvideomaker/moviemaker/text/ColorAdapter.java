/*
 * Feeds a grid one swatch view per colour: getView makes or reuses a plain View and sets its
 * background to a rectangle filled with the colour at that position.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;

/**
 * Grid of text-colour swatches, one cell per colour; a cell's position is its index in colors.
 */
public class ColorAdapter extends BaseAdapter {
    private final int[] colors;
    private final Context context;

    public ColorAdapter(int[] colors, Context context) {
        this.colors = colors;
        this.context = context;
    }

    @Override
    public int getCount() {
        // One cell per colour; an empty array gives an empty grid.
        return colors.length;
    }

    @Override
    public Object getItem(int position) {
        // The colour comes back as a boxed Integer.
        return colors[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already has its 36 dp height, so only its background is replaced, with a
        // new drawable on each call.
        View swatch = convertView;
        if (swatch == null) {
            swatch = new View(context);
            swatch.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getPixelForDp(context, 36)));
        }
        swatch.setBackground(swatchDrawable(context, colors[position]));
        return swatch;
    }

    /**
     * A filled rectangle with a thin grey outline, so white and transparent swatches stay visible.
     */
    private static GradientDrawable swatchDrawable(Context context, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setStroke(Utils.getPixelForDp(context, 1), Color.GRAY);
        return drawable;
    }
}
