package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;

/**
 * Stand-in for SimpleCropView's CropImageView: shows the image fitted in the view with a fixed
 * crop frame over it. The frame is the whole image for FIT_IMAGE and FREE, and for a custom
 * ratio the largest centred rectangle of that ratio. The frame cannot be dragged. crop() cuts
 * the shown bitmap to the frame.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE, FREE, CUSTOM
    }

    private CropMode cropMode = CropMode.FIT_IMAGE;
    private int ratioX = 1, ratioY = 1;
    private Bitmap bitmap;
    private final Paint shadePaint = new Paint();
    private final Paint framePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setCropMode(CropMode mode) {
        this.cropMode = mode;
        invalidate();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        this.cropMode = CropMode.CUSTOM;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    /** The sourceUri names where the image came from; the crop uses the bitmap shown. */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest(this);
    }

    void cropNow(CropCallback callback) {
        try {
            if (bitmap == null) {
                throw new IllegalStateException("No image to crop");
            }
            Rect frame = getFrame();
            callback.onSuccess(Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height()));
        } catch (Exception e) {
            callback.onError(e);
        }
    }

    /** The crop frame in bitmap pixels. */
    private Rect getFrame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (cropMode != CropMode.CUSTOM) {
            return new Rect(0, 0, w, h);
        }
        int fw = w;
        int fh = h;
        if ((long) w * ratioY >= (long) h * ratioX) {
            fw = Math.max(1, h * ratioX / ratioY);
        } else {
            fh = Math.max(1, w * ratioY / ratioX);
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF frame = new RectF(getFrame());
        getImageMatrix().mapRect(image);
        getImageMatrix().mapRect(frame);
        image.offset(getPaddingLeft(), getPaddingTop());
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }
}
