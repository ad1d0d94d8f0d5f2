/*
 * Layout with a translucent black background that reports its own visibility changes to a listener
 * as a boolean.
 */
package com.prisario.camerapro.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

public class WatermarkItemLayout extends ConstraintLayout {
    private VisibilityChangedListener visibilityChangedListener;

    public WatermarkItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black at alpha 0x66, about 40% opacity.
        setBackgroundColor(Color.parseColor("#66000000"));
    }

    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes; the check limits reports
        // to this view. INVISIBLE and GONE both map to false.
        if (changedView == this && visibilityChangedListener != null) {
            visibilityChangedListener.onVisibilityChanged(visibility == VISIBLE);
        }
    }

    public void setVisibilityChangedListener(VisibilityChangedListener visibilityChangedListener) {
        this.visibilityChangedListener = visibilityChangedListener;
    }

    public interface VisibilityChangedListener {
        void onVisibilityChanged(boolean isVisible);
    }
}
