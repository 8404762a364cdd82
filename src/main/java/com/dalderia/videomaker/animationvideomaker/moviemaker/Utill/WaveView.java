package com.dalderia.videomaker.animationvideomaker.moviemaker.Utill;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The moving waves of the progress screen. Utils.TIDE_COUNT translucent tides hang from the top
 * edge down to a sine wave (Utils.getWavePath), each one tide height above the previous, filled
 * with a START_COLOR to END_COLOR gradient at DEFAULT_ANGLE and tinted with DEFAULT_TINT at
 * DEFAULT_ALPHA percent. The waves roll while the view is attached.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int tideHeight;
    private ValueAnimator animator;
    // wave phase in radians, 0 to 2π
    private float phase;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tideHeight = Utils.getPixelForDp(context, Utils.TIDE_HEIGHT_DP);
        int tint = Color.argb(Utils.DEFAULT_ALPHA * 255 / 100, Color.red(Utils.DEFAULT_TINT),
                Color.green(Utils.DEFAULT_TINT), Color.blue(Utils.DEFAULT_TINT));
        paint.setColorFilter(new PorterDuffColorFilter(tint, PorterDuff.Mode.SRC_ATOP));
        // each tide is partly see-through, so the ones behind show where they overlap
        paint.setAlpha(255 / Utils.TIDE_COUNT + 40);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient runs through the centre along DEFAULT_ANGLE (90 = top to bottom).
        double angle = Math.toRadians(Utils.DEFAULT_ANGLE);
        float dx = (float) Math.cos(angle) * w / 2f;
        float dy = (float) Math.sin(angle) * h / 2f;
        paint.setShader(new LinearGradient(w / 2f - dx, h / 2f - dy, w / 2f + dx, h / 2f + dy,
                Utils.START_COLOR, Utils.END_COLOR, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(2000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            phase = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        for (int i = 0; i < Utils.TIDE_COUNT; i++) {
            // Tide 0 reaches the bottom edge; each further tide ends one tide height higher, rolls
            // faster and has a longer wave.
            float offset = height - i * tideHeight;
            canvas.drawPath(Utils.getWavePath(width, offset, tideHeight / 2f, phase * (i + 1), 1f + i * 0.5f), paint);
        }
    }
}
