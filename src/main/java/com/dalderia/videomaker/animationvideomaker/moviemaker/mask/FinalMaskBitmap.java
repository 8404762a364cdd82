package com.dalderia.videomaker.animationvideomaker.moviemaker.mask;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;

import com.dalderia.videomaker.animationvideomaker.moviemaker.MyApplication;

/**
 * The transitions ImageCreatorService renders between two photos of the same size. Each EFFECT
 * reveals the next photo through a shape that grows over ANIMATED_FRAME frames and covers the
 * whole picture on the last frame.
 */
public class FinalMaskBitmap {

    /**
     * Frames per transition. With the 8 copies of its last frame that ImageCreatorService adds,
     * a picture takes 30 frames, which the preview's seek bar and music seek assume. Frame files
     * are named img%02d.jpg, so this must stay below 100.
     */
    public static final float ANIMATED_FRAME = 22.0f;

    public enum EFFECT {
        /** a circle growing from the centre */
        CIRCLE_IN {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                float radius = progress * (float) Math.hypot(w, h) / 2f;
                canvas.drawCircle(w / 2f, h / 2f, radius, paint);
            }
        },
        /** a square growing from the centre */
        SQUARE_OUT {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                float half = progress * Math.max(w, h) / 2f;
                canvas.drawRect(w / 2f - half, h / 2f - half, w / 2f + half, h / 2f + half, paint);
            }
        },
        /** horizontal bands, each widening from its middle line */
        HORIZONTAL_RECT {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                float band = h / (float) BANDS;
                for (int i = 0; i < BANDS; i++) {
                    float middle = (i + 0.5f) * band;
                    canvas.drawRect(0, middle - progress * band / 2f, w, middle + progress * band / 2f, paint);
                }
            }
        },
        /** vertical bands, each widening from its middle line */
        VERTICAL_RECT {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                float band = w / (float) BANDS;
                for (int i = 0; i < BANDS; i++) {
                    float middle = (i + 0.5f) * band;
                    canvas.drawRect(middle - progress * band / 2f, 0, middle + progress * band / 2f, h, paint);
                }
            }
        },
        /** a diamond growing from the centre; at full size its edges pass through the corners */
        DIAMOND {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                float cx = w / 2f;
                float cy = h / 2f;
                Path path = new Path();
                path.moveTo(cx, cy - progress * h);
                path.lineTo(cx + progress * w, cy);
                path.lineTo(cx, cy + progress * h);
                path.lineTo(cx - progress * w, cy);
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        /** a heart growing from the centre */
        HEART {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                // Unit heart: x = 16 sin³t / 17, y = -(13 cos t - 5 cos 2t - 2 cos 3t - cos 4t) / 17.
                // Its point (0, 0.2) sits on the centre of the picture; a circle of radius 0.49
                // around it fits inside, so this scale nearly covers the picture at the end.
                float scale = progress * 2.1f * (float) Math.hypot(w, h) / 2f;
                Path path = new Path();
                for (int i = 0; i <= 60; i++) {
                    double t = i * 2 * Math.PI / 60;
                    float x = (float) (16 * Math.pow(Math.sin(t), 3) / 17);
                    float y = (float) (-(13 * Math.cos(t) - 5 * Math.cos(2 * t) - 2 * Math.cos(3 * t) - Math.cos(4 * t)) / 17);
                    float px = w / 2f + x * scale;
                    float py = h / 2f + (y - 0.2f) * scale;
                    if (i == 0) {
                        path.moveTo(px, py);
                    } else {
                        path.lineTo(px, py);
                    }
                }
                path.close();
                canvas.drawPath(path, paint);
            }
        },
        /** a cross-fade: the whole next picture with growing opacity */
        FADE {
            @Override
            void drawShape(Canvas canvas, int w, int h, float progress, Paint paint) {
                Paint faded = new Paint(paint);
                faded.setAlpha((int) (progress * 255));
                canvas.drawRect(0, 0, w, h, faded);
            }
        };

        private static final int BANDS = 8;

        // paints the next picture; set up by initBitmaps for each transition
        private Paint toPaint;

        /**
         * Draws the revealed area at progress (0 to 1, exclusive) with paint.
         */
        abstract void drawShape(Canvas canvas, int w, int h, float progress, Paint paint);

        /**
         * Prepares a transition from one picture to the next (both the same size).
         */
        public void initBitmaps(Bitmap from, Bitmap to) {
            toPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            toPaint.setShader(new BitmapShader(to, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }

        /**
         * Frame frameIndex (0 to ANIMATED_FRAME - 1) of the transition set by initBitmaps. For a
         * theme whose name contains "SPD" (the same check ImageCreatorService makes) it returns an
         * alpha mask, opaque where the next picture shows, which the service punches out of
         * "from" (DST_OUT) and lays over "to". For other themes it returns the finished frame:
         * "from" with "to" showing through the shape. The last frame shows only "to".
         */
        public Bitmap getMask(Bitmap from, Bitmap to, int frameIndex) {
            int w = from.getWidth();
            int h = from.getHeight();
            float progress = (frameIndex + 1) / ANIMATED_FRAME;
            Bitmap frame = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(frame);
            Paint paint;
            if (MyApplication.getInstance().getCurrentTheme().contains("SPD")) {
                paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
            } else {
                canvas.drawBitmap(from, 0, 0, null);
                paint = toPaint;
            }
            if (progress >= 1f) {
                canvas.drawRect(0, 0, w, h, paint);
            } else {
                drawShape(canvas, w, h, progress, paint);
            }
            return frame;
        }
    }
}
