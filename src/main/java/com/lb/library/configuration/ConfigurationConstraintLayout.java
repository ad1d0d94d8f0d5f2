/*
 * Forwards each configuration change this layout is sent to one listener, the last one set through
 * setOnConfigurationChangeListener; passing null there stops the forwarding.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * ConstraintLayout that tells its listener of each configuration change it receives (rotation, size, night mode).
 */
public class ConfigurationConstraintLayout extends ConstraintLayout {

    private ViewConfigurationListener mListener;

    public ConfigurationConstraintLayout(Context context) {
        super(context);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ViewConfigurationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // The ConstraintLayout handling runs first, so the listener is called after it, with the
        // same configuration object.
        super.onConfigurationChanged(newConfig);
        // Without a listener the change stops here; nothing is kept for a listener set later.
        if (mListener != null) {
            mListener.onViewConfigurationChanged(newConfig);
        }
    }
}
