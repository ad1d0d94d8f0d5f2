/*
 * Row of four rotatable text options for short-video length: 6, 15, 30 or 60 seconds. A click
 * marks only the tapped child as selected, stores the seconds in CameraPrefs and reports
 * milliseconds to the listener. After inflation the stored choice is highlighted again and
 * reported. Rotation requests go to every child, so every child has to be a RotateTextView.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.prisario.camerapro.views.rotate.RotateTextView;

import app.camera.CameraPrefs;
import app.ui.RotateListener;

import photo.hd.video.beauty.camera.R;

public class ShortDurationLinearLayout extends LinearLayout implements View.OnClickListener, RotateListener {
    private DurationSelectListener shortDurationSelector;

    public ShortDurationLinearLayout(Context context) {
        super(context);
    }

    public ShortDurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Identity comparison over all children leaves exactly the tapped view selected.
            view.setSelected(view == v);
        }
        // Fallback of 6000 ms is used when the id matches none of the four options, and in that
        // case nothing is written to preferences. Tapping 15 stores 15 and reports 15000.
        int duration = 6000;
        int seconds = 0;
        if (id == R.id.short_video_duration_6) {
            seconds = 6;
            CameraPrefs.getInstance().setShortVideoDuration(seconds);
            duration = seconds * 1000;
        } else if (id == R.id.short_video_duration_15) {
            seconds = 15;
            CameraPrefs.getInstance().setShortVideoDuration(seconds);
            duration = seconds * 1000;
        } else if (id == R.id.short_video_duration_30) {
            seconds = 30;
            CameraPrefs.getInstance().setShortVideoDuration(seconds);
            duration = seconds * 1000;
        } else if (id == R.id.short_video_duration_60) {
            seconds = 60;
            CameraPrefs.getInstance().setShortVideoDuration(seconds);
            duration = seconds * 1000;
        }

        if (this.shortDurationSelector != null) {
            this.shortDurationSelector.onDurationSelected(duration);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must contain all four ids; if one is missing, setOnClickListener below throws
        // NullPointerException.
        RotateTextView duration6 = findViewById(R.id.short_video_duration_6);
        RotateTextView duration15 = findViewById(R.id.short_video_duration_15);
        RotateTextView duration30 = findViewById(R.id.short_video_duration_30);
        RotateTextView duration60 = findViewById(R.id.short_video_duration_60);
        duration6.setOnClickListener(this);
        duration15.setOnClickListener(this);
        duration30.setOnClickListener(this);
        duration60.setOnClickListener(this);
        int duration = CameraPrefs.getInstance().getShortVideoDuration();
        int millis = duration * 1000;
        // Any stored value other than 15, 30 or 60 falls to the default branch and highlights the
        // 6-second option, while millis still carries the stored value times 1000.
        switch (duration) {
            case 6:
            default:
                duration6.setSelected(true);
                break;
            case 15:
                duration15.setSelected(true);
                break;
            case 30:
                duration30.setSelected(true);
                break;
            case 60:
                duration60.setSelected(true);
                break;
        }
        // Fires only if a listener was already set when inflation finished.
        if (shortDurationSelector != null) {
            shortDurationSelector.onDurationSelected(millis);
        }
    }

    public void setShortDurationSelector(DurationSelectListener shortDurationSelector) {
        this.shortDurationSelector = shortDurationSelector;
    }

    @Override
    public void uiRotate(int degrees, boolean anim) {
        for (int i = 0, count = getChildCount(); i < count; i++) {
            // Casts each child, so any child that is not a RotateTextView throws
            // ClassCastException.
            RotateTextView textView = (RotateTextView) getChildAt(i);
            textView.uiRotate(degrees, anim);
        }
    }

    public interface DurationSelectListener {
        void onDurationSelected(int duration);
    }
}
