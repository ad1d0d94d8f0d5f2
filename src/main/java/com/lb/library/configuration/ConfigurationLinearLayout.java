/*
 * Passes each configuration change this layout is sent to one listener, whichever was set last; a
 * null listener ends the forwarding.
 */
package com.lb.library.configuration;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout that tells its listener of each configuration change it receives (rotation, size, night mode).
 */
public class ConfigurationLinearLayout extends LinearLayout {

    private ViewConfigurationListener mListener;

    public ConfigurationLinearLayout(Context context) {
        super(context);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurationLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnConfigurationChangeListener(ViewConfigurationListener listener) {
        mListener = listener;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // LinearLayout's handling runs before the listener, which receives the same configuration
        // object.
        super.onConfigurationChanged(newConfig);
        // Changes that arrive while no listener is set are dropped, not saved for later.
        if (mListener != null) {
            mListener.onViewConfigurationChanged(newConfig);
        }
    }
}
