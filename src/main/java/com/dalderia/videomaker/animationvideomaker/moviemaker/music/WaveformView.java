/*
 * Turns a sound file's per-frame gains into a waveform that spans the view's width, and converts
 * between milliseconds, seconds, frames and pixels of that waveform. setSoundFile must come first:
 * it stores the file, reads the gains and finds their minimum and maximum, and maxPos and every
 * conversion read mSoundFile. onDraw maps each pixel column to the frames under it, draws the
 * loudest of them scaled into the min–max range, colours the columns inside the selection, then
 * calls the listener. onTouchEvent hands every event to a GestureDetector, which reports flings,
 * and forwards down, move and up to the listener.
 */
package com.dalderia.videomaker.animationvideomaker.moviemaker.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Soundfile.CheapSoundFile;

/**
 * Draws the frame gains of a CheapSoundFile as vertical lines, the whole file stretched over the
 * width of the view, the selection in the accent colour. Pixels are x positions in this view, so
 * 0 is the start of the file and maxPos() its end. Touches go to the listener.
 */
public class WaveformView extends View {

    /**
     * Touch positions are x in this view; fling velocity in pixels per second.
     */
    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformDraw();

        void waveformFling(float vx);
    }

    private final Paint mSelectedPaint;
    private final Paint mUnselectedPaint;
    private final Paint mBorderPaint;
    private final GestureDetector mGestureDetector;
    private WaveformListener mListener;
    private CheapSoundFile mSoundFile;
    private int[] mGains;
    /**
     * Gain span found by setSoundFile; onDraw scales each column between these two values.
     */
    private int mMinGain;
    private int mMaxGain;
    private int mSelectionStart;
    private int mSelectionEnd;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSelectedPaint = new Paint();
        mSelectedPaint.setColor(Color.parseColor("#E91E63"));
        mUnselectedPaint = new Paint();
        mUnselectedPaint.setColor(Color.parseColor("#757575"));
        mBorderPaint = new Paint();
        mBorderPaint.setColor(Color.parseColor("#FFFFFF"));
        mBorderPaint.setStrokeWidth(2);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mListener != null) {
                    mListener.waveformFling(vx);
                }
                return true;
            }
        });
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        mSoundFile = soundFile;
        mGains = soundFile.getFrameGains();
        // Starting the minimum at Integer.MAX_VALUE lets the first gain replace it; for gains {3,
        // 9, 5} the loop ends with min 3 and max 9.
        mMinGain = Integer.MAX_VALUE;
        mMaxGain = 0;
        for (int gain : mGains) {
            mMinGain = Math.min(mMinGain, gain);
            mMaxGain = Math.max(mMaxGain, gain);
        }
        invalidate();
    }

    /** Selected part, in pixels of this view. */
    public void setSelection(int start, int end) {
        mSelectionStart = start;
        mSelectionEnd = end;
        invalidate();
    }

    /** Pixel of the end of the file. */
    public int maxPos() {
        return (int) (mSoundFile.getNumFrames() * pixelsPerFrame());
    }

    public int millisecsToPixels(int ms) {
        // Milliseconds become seconds, then frames, then pixels, and +0.5 rounds to the nearest
        // pixel. Example: 44100 Hz with 1152 samples per frame is 38.28 frames/s; 5000 frames on a
        // 1000 px view is 0.2 px/frame; 2000 ms gives 15.31 + 0.5, so 15.
        return (int) (ms / 1000.0 * framesPerSecond() * pixelsPerFrame() + 0.5);
    }

    public int pixelsToMillisecs(int px) {
        return (int) (pixelsToSeconds(px) * 1000.0 + 0.5);
    }

    public double pixelsToSeconds(int px) {
        return px / (pixelsPerFrame() * framesPerSecond());
    }

    public int secondsToFrames(double s) {
        return (int) (s * framesPerSecond() + 0.5);
    }

    private double framesPerSecond() {
        return (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
    }

    /** The file fills the width; before the view is laid out one frame is one pixel. */
    private double pixelsPerFrame() {
        // Falling back to 1.0 avoids dividing by a zero width or a zero frame count.
        if (getWidth() == 0 || mSoundFile.getNumFrames() == 0) {
            return 1.0;
        }
        return (double) getWidth() / mSoundFile.getNumFrames();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mSoundFile != null && mGains.length > 0) {
            int width = getWidth();
            int height = getHeight();
            float middle = height / 2f;
            // With 5000 frames on 1000 px this is 5, so column 3 covers frames 15 to 19.
            double framesPerPixel = 1.0 / pixelsPerFrame();
            int range = mMaxGain - mMinGain;
            for (int x = 0; x < width; x++) {
                // the loudest of the frames that fall on this column
                int first = (int) (x * framesPerPixel);
                // Keeping at least one frame per column matters when there are fewer frames than
                // pixels: with 0.5 frames per pixel, column 3 gets first 1 and last 2, so it reads
                // frame 1 alone.
                int last = Math.max(first + 1, (int) ((x + 1) * framesPerPixel));
                if (first >= mGains.length) {
                    break;
                }
                int gain = 0;
                for (int f = first; f < last && f < mGains.length; f++) {
                    gain = Math.max(gain, mGains[f]);
                }
                // Level runs from 0 to 1; when every gain is equal the range is 0, so the line is
                // full height for a positive gain and flat otherwise.
                float level = range > 0 ? (float) (gain - mMinGain) / range : (gain > 0 ? 1f : 0f);
                // At least 1 px, so quiet columns still show; 2 px stay free at the top and
                // bottom.
                float half = Math.max(1f, level * (height / 2f - 2));
                // The selection is half-open: the column at mSelectionEnd is drawn unselected,
                // under the end border line.
                Paint paint = (x >= mSelectionStart && x < mSelectionEnd) ? mSelectedPaint : mUnselectedPaint;
                canvas.drawLine(x, middle - half, x, middle + half, paint);
            }
            canvas.drawLine(mSelectionStart, 0, mSelectionStart, height, mBorderPaint);
            canvas.drawLine(mSelectionEnd, 0, mSelectionEnd, height, mBorderPaint);
        }
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first, so on a fling release waveformFling is called
        // before waveformTouchEnd.
        mGestureDetector.onTouchEvent(event);
        if (mListener == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mListener.waveformTouchStart(event.getX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getX());
                break;
            case MotionEvent.ACTION_UP:
                mListener.waveformTouchEnd();
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture coming to this view, including when no listener
        // is set.
        return true;
    }
}
