package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap helpers for the render and edit screens. Every method returns a new bitmap; the inputs
 * are left for the caller to recycle.
 */
public class ScalingUtilities {

    /**
     * Decodes the image file at path (null when it cannot be decoded).
     */
    public static Bitmap checkBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Scales src so that it covers w x h, keeping its aspect ratio, and crops the centre:
     * the result is exactly w x h.
     */
    public static Bitmap scaleCenterCrop(Bitmap src, int w, int h) {
        float scale = Math.max((float) w / src.getWidth(), (float) h / src.getHeight());
        float scaledW = src.getWidth() * scale;
        float scaledH = src.getHeight() * scale;
        float left = (w - scaledW) / 2.0f;
        float top = (h - scaledH) / 2.0f;
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(dest).drawBitmap(src, null, new RectF(left, top, left + scaledW, top + scaledH),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /**
     * A w x h frame: original stretched over the whole frame as background, then scaled drawn
     * fitted (aspect ratio kept) and centred on top. scale multiplies the fitted size (1 = fit)
     * and rotate turns it about the centre in degrees (0 = upright).
     */
    public static Bitmap ConvetrSameSize(Bitmap original, Bitmap scaled, int w, int h, float scale, float rotate) {
        Bitmap dest = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dest);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(original, null, new Rect(0, 0, w, h), paint);

        float fit = Math.min((float) w / scaled.getWidth(), (float) h / scaled.getHeight()) * scale;
        Matrix matrix = new Matrix();
        matrix.postTranslate(-scaled.getWidth() / 2.0f, -scaled.getHeight() / 2.0f);
        matrix.postScale(fit, fit);
        matrix.postRotate(rotate);
        matrix.postTranslate(w / 2.0f, h / 2.0f);
        canvas.drawBitmap(scaled, matrix, paint);
        return dest;
    }
}
