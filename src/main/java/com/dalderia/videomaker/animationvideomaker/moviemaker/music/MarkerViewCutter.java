/*
 * Draws one of two marker thumbs on a view and forwards touch, D-pad keys, focus and every draw to
 * a MarkerListener. setMarkerId picks the thumb: getId is overridden to return markerId, so 0
 * draws the first thumb and any other value, including the default -1, draws the second. Held key
 * presses build up mVelocity, which sizes the step passed to markerLeft and markerRight until a
 * key is released.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalderia.videomaker.animationvideomaker.moviemaker.R;

import java.util.List;
import java.util.Vector;

public class MarkerViewCutter extends AppCompatImageView {
    /**
     * Read through getId, which replaces any id given by the layout or setId.
     */
    int markerId = -1;
    private List<Thumb> mThumbs;
    private MarkerListener mListener;
    /**
     * Number of key-down events since the last key-up, repeats of a held key included.
     */
    private int mVelocity;
    boolean is_one = false;

    /**
     * Callbacks for marker touch, key, focus and draw events.
     */
    public interface MarkerListener {

        public void markerTouchStart(MarkerViewCutter thiz, float pos);

        public void markerTouchMove(MarkerViewCutter thiz, float pos);

        public void markerTouchEnd(MarkerViewCutter thiz);

        public void markerLeft(MarkerViewCutter thiz, int velocity);

        public void markerRight(MarkerViewCutter thiz, int velocity);

        public void markerEnter(MarkerViewCutter thiz);

        public void markerKeyUp();

        public void markerFocus(MarkerViewCutter thiz);

        public void markerDraw();
    }


    public MarkerViewCutter(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);

        // Init
        mThumbs = initThumbs(getResources());
        mVelocity = 0;
        mListener = null;
    }

    @NonNull
    public static List<Thumb> initThumbs(final Resources res) {
        List<Thumb> thumbList = new Vector<Thumb>();
        for (int cn = 0; cn < 2; cn++) {
            Thumb thumb = new Thumb();
            thumb.setIndex(cn);
            if (cn == 0) {
                Bitmap source = BitmapFactory.decodeResource(res, R.drawable.group1);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, 90, 90, false);
                thumb.setBitmap(scaledBitmap);
                thumbList.add(thumb);
            } else {
                Bitmap source = BitmapFactory.decodeResource(res, R.drawable.group2);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(source, 90, 90, false);
                thumb.setBitmap(scaledBitmap);
                thumbList.add(thumb);
            }

        }
        return thumbList;
    }

    public void setListener(final MarkerListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // The listener is used here without a null check, so setListener must run before the view
        // can be touched. Raw X is a screen coordinate, not one relative to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                requestFocus();
                mListener.markerTouchStart(this, event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.markerTouchMove(this, event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.markerTouchEnd(this);
                break;
            default:
                break;
        }
        // Returning true for every event keeps the MOVE and UP events of a gesture coming to this
        // view.
        return true;
    }

    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
        if (gainFocus && (mListener != null)) {
            mListener.markerFocus(this);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // super.onDraw is not called, so only the thumb bitmap is drawn, not the ImageView's own
        // drawable.
        drawThumbs(canvas);
        if (mListener != null) {
            mListener.markerDraw();
        }

    }

    private void drawThumbs(@NonNull final Canvas canvas) {
        if (!mThumbs.isEmpty()) {
            // Marker 0 is drawn at a quarter of the canvas height and any other marker at half,
            // with integer division; a 200-pixel-high canvas puts them at y 50 and 100.
            if (getId() == 0) {
                Thumb thumb = mThumbs.get(0);
                canvas.drawBitmap(thumb.getBitmap(), thumb.getPos() + thumb.getWidthBitmap() / 2, canvas.getHeight() / 2 / 2, null);

            } else {
                Thumb thumb = mThumbs.get(1);
                canvas.drawBitmap(thumb.getBitmap(), thumb.getPos() + thumb.getWidthBitmap() / 2, canvas.getHeight() / 2, null);

            }
        }
    }

    public void setMarkerId(int id) {
        markerId = id;
    }

    @Override
    public int getId() {
        return markerId;
    }


    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        mVelocity++;
        // Integer division makes the step grow slowly with repeats: counts 1 to 5 give 1, 6 gives
        // 2 and 16 gives 3.
        final int deltaV = (int) (Math.sqrt(mVelocity / 2 + 1));

        if (mListener != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mListener.markerLeft(this, deltaV);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mListener.markerRight(this, deltaV);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                mListener.markerEnter(this);
                return true;
            }
        }
        // Without a listener, or for other keys, the event goes to default handling, but mVelocity
        // has still been raised.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(final int keyCode, final KeyEvent event) {
        // Any key release resets the count, so the next press moves by 1 again.
        mVelocity = 0;
        if (mListener != null) {
            mListener.markerKeyUp();
        }
        return super.onKeyUp(keyCode, event);
    }
}
