/*
 * A self-reposting frame task runs while the scanning flag is set. Each frame turns the sweep by 3
 * degrees, redraws, and posts itself again 16 ms later. startScan starts a single chain. stopScan
 * clears the flag and removes any pending frame, and detaching from the window calls stopScan.
 * onDraw draws three evenly spaced rings and a 30-degree wedge that ends at the current angle.
 */
package com.prisario.gallery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Shows that a scan is running: rings with a sweep line that turns while the scan goes on and
 * stops where it is when the scan stops.
 */
public class RadarView extends View {
    private static final long FRAME_DELAY = 16;
    private static final float DEGREES_PER_FRAME = 3f;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float angle;
    private boolean scanning;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (scanning) {
                // The modulo keeps the angle in [0, 360); at 3 degrees per frame, 120 frames make
                // a full turn, about 1.9 s at 16 ms each.
                angle = (angle + DEGREES_PER_FRAME) % 360f;
                invalidate();
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public RadarView(Context context) {
        this(context, null);
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        ringPaint.setColor(0x6633A1FF);
        sweepPaint.setStyle(Paint.Style.FILL);
        sweepPaint.setColor(0x8833A1FF);
    }

    public void startScan() {
        // Without this guard, a second call would start a second chain of frames and double the
        // speed.
        if (!scanning) {
            scanning = true;
            post(frame);
        }
    }

    public void stopScan() {
        scanning = false;
        removeCallbacks(frame);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The wanted size is 200 dp; resolveSize lets an exact or at-most spec from the parent
        // override it.
        int size = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScan();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the outer ring's stroke is not cut off at the view's
        // edge.
        float radius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, radius * i / 3f, ringPaint);
        }
        // The wedge spans from 30 degrees before the angle up to the angle, so its leading edge
        // sits at the angle. useCenter true draws it as a pie slice.
        canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, angle - 30f, 30f, true, sweepPaint);
    }
}
