/*
 * Shows a short-lived text label over the video as zoom feedback, either as free text or as a zoom
 * factor in percent. Each call attaches the overlay, updates the label and restarts a 500 ms timer
 * that detaches it. A stream of pinch updates therefore keeps it visible until half a second after
 * the last one.
 */
package com.prisario.gallery.module.video.play.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.prisario.gallery.activity.VideoPlayActivity;
import com.prisario.gallery.module.video.play.overlay.BaseOverlay;

import photo.hd.video.beauty.camera.R;

public class ZoomOverlay extends BaseOverlay {

    /**
     * Posted on zoomText's handler and cancelled before each repost, so only the latest timer
     * fires.
     */
    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            detachFromWindow();
        }
    };
    /**
     * Assigned only in createRootView, and both show methods depend on it.
     */
    private TextView zoomText;

    public ZoomOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    public void showText(String text) {
        attachToWindow();
        zoomText.setText(text);
        zoomText.removeCallbacks(hideRunnable);
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36f);
        zoomText.postDelayed(hideRunnable, 500);
    }

    public void showZoomPercent(float zoom) {
        attachToWindow();
        // The value is truncated toward zero, so 1.257 becomes "125%".
        zoomText.setText(((int) (100 * zoom)) + "%");
        zoomText.removeCallbacks(hideRunnable);
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56f);
        zoomText.postDelayed(hideRunnable, 500);
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected View createRootView() {
        View view =  mActivity.getLayoutInflater().inflate(R.layout.layout_video_overlay_zoom, null);
        zoomText = view.findViewById(R.id.tv_scale);
        return view;
    }

    @Override
    protected boolean interceptTouchEvent() {
        return false;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
    }
}
