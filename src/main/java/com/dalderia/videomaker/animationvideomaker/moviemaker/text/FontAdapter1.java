/*
 * Feeds a grid one preview per font path: getView makes or reuses a TextView and applies the
 * typeface loaded from the app's assets. Each typeface is cached in typefaces by position, so each
 * font file is read at most once per adapter.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.text;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;

/**
 * Grid of font previews: each cell shows "Abc" in the font at the given asset path
 * ("fonts/<file>"). A cell's position is its index in fonts.
 */
public class FontAdapter1 extends BaseAdapter {
    private final String[] fonts;
    private final Context context;
    // Typefaces are loaded once per font, on first display.
    private final Typeface[] typefaces;

    public FontAdapter1(String[] fonts, Context context) {
        this.fonts = fonts;
        this.context = context;
        // Same length as fonts; an entry stays null until its cell is first shown.
        this.typefaces = new Typeface[fonts.length];
    }

    @Override
    public int getCount() {
        return fonts.length;
    }

    @Override
    public Object getItem(int position) {
        return fonts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView preview = (TextView) convertView;
        if (preview == null) {
            preview = new TextView(context);
            preview.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Utils.getPixelForDp(context, 48)));
            preview.setGravity(Gravity.CENTER);
            preview.setTextSize(20);
            // Size, gravity and text are set only when a view is created; recycled views keep them
            // and only their typeface changes.
            preview.setText("Abc");
        }
        if (typefaces[position] == null) {
            // Font paths are asset-relative, so fonts[position] must name a file under the app's
            // assets.
            typefaces[position] = Typeface.createFromAsset(context.getAssets(), fonts[position]);
        }
        preview.setTypeface(typefaces[position]);
        return preview;
    }
}
