package com.dalderia.videomaker.animationvideomaker.moviemaker.TextStrickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalderia.videomaker.animationvideomaker.moviemaker.Utill.Utils;

/**
 * A movable sticker, laid over the whole container it is inflated into. It draws one drawable,
 * first centred (shrunk to fit if it is larger than the view). One finger on the drawable moves
 * it; one finger on the corner handle (the "push view") scales and rotates it around its centre.
 * The border and handle show after showPushView() or a touch on the sticker, and hidePushView()
 * takes them off the next drawing, so a snapshot taken right after is clean. Touches outside the
 * sticker are not consumed, so stickers below it still get them.
 */
public class ClgSingleFingerView extends View {
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int SCALE_ROTATE = 2;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handleRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;

    private Drawable drawable;
    private boolean placed;
    private boolean pushVisible;

    // placement: centre in view pixels, scale of the drawable, rotation in degrees
    private float centerX;
    private float centerY;
    private float scale = 1f;
    private float rotation;

    private int mode = NONE;
    private float lastX;
    private float lastY;
    private float startDistance;
    private float startScale;
    private float startAngle;
    private float startRotation;

    public ClgSingleFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handleRadius = Utils.getPixelForDp(context, 14);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(Utils.getPixelForDp(context, 2));
        borderPaint.setColor(0xFF2196F3);
        handlePaint.setColor(0xFF2196F3);
        handleRingPaint.setStyle(Paint.Style.STROKE);
        handleRingPaint.setStrokeWidth(Utils.getPixelForDp(context, 2));
        handleRingPaint.setColor(Color.WHITE);
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        drawable.setBounds(-w / 2, -h / 2, w - w / 2, h - h / 2);
        placed = false;
        if (getWidth() > 0 && getHeight() > 0) {
            place();
        }
        invalidate();
    }

    public void showPushView() {
        pushVisible = true;
        invalidate();
    }

    public void hidePushView() {
        pushVisible = false;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (drawable != null && !placed) {
            place();
        }
    }

    /**
     * Centres the drawable, shrunk to at most 80 % of the view's width and height.
     */
    private void place() {
        centerX = getWidth() / 2f;
        centerY = getHeight() / 2f;
        scale = Math.min(1f, Math.min(0.8f * getWidth() / drawable.getIntrinsicWidth(),
                0.8f * getHeight() / drawable.getIntrinsicHeight()));
        rotation = 0f;
        placed = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawable == null || !placed) {
            return;
        }
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate(rotation);
        canvas.save();
        canvas.scale(scale, scale);
        drawable.draw(canvas);
        canvas.restore();
        if (pushVisible) {
            float halfW = halfWidth();
            float halfH = halfHeight();
            canvas.drawRect(-halfW, -halfH, halfW, halfH, borderPaint);
            canvas.drawCircle(halfW, halfH, handleRadius, handlePaint);
            canvas.drawCircle(halfW, halfH, handleRadius, handleRingPaint);
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (drawable == null || !placed) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (pushVisible && onHandle(x, y)) {
                    mode = SCALE_ROTATE;
                    startDistance = (float) Math.hypot(x - centerX, y - centerY);
                    startScale = scale;
                    startAngle = angleTo(x, y);
                    startRotation = rotation;
                } else if (onBody(x, y)) {
                    mode = MOVE;
                    lastX = x;
                    lastY = y;
                    showPushView();
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MOVE) {
                    centerX += x - lastX;
                    centerY += y - lastY;
                    lastX = x;
                    lastY = y;
                } else if (mode == SCALE_ROTATE) {
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    // The handle follows the finger, but the sticker's longer side never gets
                    // shorter than the handle.
                    float minScale = 2 * handleRadius
                            / Math.max(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    scale = Math.max(minScale, startScale * distance / startDistance);
                    rotation = startRotation + angleTo(x, y) - startAngle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                return true;
            default:
                return mode != NONE;
        }
    }

    private float halfWidth() {
        return drawable.getIntrinsicWidth() * scale / 2f;
    }

    private float halfHeight() {
        return drawable.getIntrinsicHeight() * scale / 2f;
    }

    /**
     * Angle in degrees of the point as seen from the sticker's centre.
     */
    private float angleTo(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /**
     * The point in the sticker's own unrotated frame, relative to its centre.
     */
    private float[] toLocal(float x, float y) {
        double radians = Math.toRadians(-rotation);
        float dx = x - centerX;
        float dy = y - centerY;
        return new float[]{
                (float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
                (float) (dx * Math.sin(radians) + dy * Math.cos(radians))};
    }

    private boolean onBody(float x, float y) {
        float[] local = toLocal(x, y);
        return Math.abs(local[0]) <= halfWidth() && Math.abs(local[1]) <= halfHeight();
    }

    private boolean onHandle(float x, float y) {
        float[] local = toLocal(x, y);
        return Math.hypot(local[0] - halfWidth(), local[1] - halfHeight()) <= handleRadius * 1.5f;
    }
}
