package com.prisario.camerapro.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The panorama sweep's progress bar. Its listener hears the sweep direction once the first clear
 * movement picked it.
 */
public class PanoProgressBar extends ProgressBar {

    public interface DirectionChangeListener {
        void onDirectionChange(int direction);
    }

    public PanoProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
