/*
 * A ValueAnimator turns a rotation angle from 0 to 360 degrees each second, linearly and without
 * end; each update stores the angle and invalidates, so draw repaints the arc from that angle.
 * start, stop and isRunning all read the animator's started state, which also decides whether draw
 * paints at all.
 */
package app.drawable;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * A white arc turning round the centre of its bounds while started; nothing is drawn while stopped.
 */
public class LoadingDrawable extends Drawable implements Animatable {

    /**
     * Three quarters of a circle, leaving a quarter gap that makes the turning visible.
     */
    private static final float SWEEP_ANGLE = 270f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private float rotation;

    public LoadingDrawable() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            // Degrees in 0..360, used as drawArc's start angle, measured clockwise from three
            // o'clock.
            rotation = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        // A square arc of a third of the shorter side, centred, with a stroke a tenth of its size.
        float size = Math.min(bounds.width(), bounds.height()) / 3f;
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the stroke's outer edge inside size: bounds 300x600
        // give size 100, stroke 10, half 45, so the stroke reaches 50 from centre.
        float half = (size - stroke) / 2f;
        arcBounds.set(bounds.exactCenterX() - half, bounds.exactCenterY() - half,
                bounds.exactCenterX() + half, bounds.exactCenterY() + half);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!isRunning()) {
            return;
        }
        canvas.drawArc(arcBounds, rotation, SWEEP_ANGLE, false, paint);
    }

    @Override
    public void start() {
        // Without this guard a second start would restart the turn from 0 degrees.
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
        // Redraws so the now-stopped drawable clears its arc.
        invalidateSelf();
    }

    @Override
    public boolean isRunning() {
        return animator.isStarted();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The arc covers only part of the bounds.
        return PixelFormat.TRANSLUCENT;
    }
}
