/*
 * Public fields that pair a bitmap with a filter, its type number and a display name; each item
 * starts with no image, a fresh Filter, type 1 and an empty name.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.Model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public Bitmap image = null;
    public Filter filter = new Filter();
    public int filterType = 1;
    public String filtername = "";
}
