package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.mirezo.library.DensityUtil;
import com.prisario.camera.view.visible.ViewActionListener;

/**
 * The zoom slider: progress 0..100 runs from 1x to the lens's largest zoom, with a tick at each
 * whole zoom step. It hides itself and its zoom label a while after the last use, and tells its
 * listener each time it is shown or hidden.
 */
public class ZoomSeekBar extends AppCompatSeekBar {
    private final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int tickRadius;
    private float maxZoom = 1f;
    private TextView zoomText;
    private ViewActionListener onVisiableChangedListener;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.INVISIBLE);
        }
    };

    public ZoomSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        tickPaint.setColor(Color.WHITE);
        tickRadius = DensityUtil.dipToPx(context, 2);
    }

    /** The label that shows the zoom ratio; it is shown and hidden with the slider. */
    public void bindText(TextView zoomText) {
        this.zoomText = zoomText;
    }

    /** Hides the slider after the delay unless it is used again first. */
    public void postCallbacks(long delayMillis) {
        removeCallbacks();
        postDelayed(hideRunnable, delayMillis);
    }

    /** Cancels a pending hide. */
    public void removeCallbacks() {
        removeCallbacks(hideRunnable);
    }

    /** The lens's largest zoom ratio; a tick is drawn at each whole ratio between 1x and it. */
    public void setMaxSpaces(float maxZoom) {
        this.maxZoom = maxZoom;
        invalidate();
    }

    public void setOnVisiableChangedListener(ViewActionListener onVisiableChangedListener) {
        this.onVisiableChangedListener = onVisiableChangedListener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView != this) {
            return;
        }
        if (zoomText != null) {
            zoomText.setVisibility(visibility);
        }
        if (onVisiableChangedListener != null) {
            onVisiableChangedListener.onViewAction(changedView);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        if (maxZoom > 1f) {
            int start = getPaddingStart();
            int track = getWidth() - getPaddingStart() - getPaddingEnd();
            float y = getHeight() / 2f;
            for (int zoom = 2; zoom < maxZoom; zoom++) {
                float fraction = (zoom - 1) / (maxZoom - 1);
                if (getLayoutDirection() == LAYOUT_DIRECTION_RTL) {
                    fraction = 1f - fraction;
                }
                canvas.drawCircle(start + fraction * track, y, tickRadius, tickPaint);
            }
        }
        super.onDraw(canvas);
    }
}
