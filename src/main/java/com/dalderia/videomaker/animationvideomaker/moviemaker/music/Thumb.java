package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.graphics.Bitmap;

/**
 * One marker picture of MarkerViewCutter: its index, the bitmap and where it is drawn.
 */
public class Thumb {
    private int mIndex;
    // Left x of the bitmap inside the marker view. It stays 0: the marker view itself is moved.
    private float mPos;
    private Bitmap mBitmap;
    private int mWidthBitmap;

    public Thumb() {
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public float getPos() {
        return mPos;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        mWidthBitmap = bitmap.getWidth();
    }

    public int getWidthBitmap() {
        return mWidthBitmap;
    }
}
