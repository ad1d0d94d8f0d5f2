/*
 * Shows the zoom level or a short text in a transparent floating overlay and detaches it 500 ms
 * after the last update. Each show call attaches the overlay, sets the text and its size, and
 * restarts the hide timer. Repeated calls during a pinch therefore keep it visible. It never
 * intercepts touches, so gestures still reach the video surface underneath.
 */
package com.prisario.camerapro.gallery.module.video.play.view;

import android.annotation.SuppressLint;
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
     * This shared task is posted on zoomText, so removeCallbacks can cancel a hide that is still
     * pending.
     */
    private final Runnable hideZoomTextTask = new Runnable() {
        @Override
        public void run() {
            detachFromWindow();
        }
    };

    private TextView zoomText;

    public ZoomOverlay(VideoPlayActivity activity) {
        super(activity);
    }

    public void showText(String text) {
        attachToWindow();
        zoomText.setText(text);
        // The old hide is cancelled before the new one is posted, so the timer counts from the
        // latest call and there is never more than one pending hide.
        zoomText.removeCallbacks(hideZoomTextTask);
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36.0f);
        zoomText.postDelayed(hideZoomTextTask, 500);
    }

    @SuppressLint("SetTextI18n")
    public void showZoomPercent(float scale) {
        attachToWindow();
        // The scale is shown as a whole-number percent, with the fraction dropped. For example,
        // 1.257 becomes "125%".
        zoomText.setText((int) (100 * scale) + "" + "%");
        zoomText.removeCallbacks(hideZoomTextTask);
        zoomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 56.0f);
        zoomText.postDelayed(hideZoomTextTask, 500);
    }

    @Override
    protected View createRootView() {
        View view = this.mActivity.getLayoutInflater().inflate(R.layout.layout_video_overlay_zoom, null);
        // zoomText is only assigned here, when the root view is inflated.
        this.zoomText = view.findViewById(R.id.tv_scale);
        return view;
    }

    @Override
    public void detachFromWindow() {
        super.detachFromWindow();
    }

    @Override
    protected boolean interceptTouchEvent() {
        return false;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        return new ColorDrawable(Color.TRANSPARENT);
    }
}
