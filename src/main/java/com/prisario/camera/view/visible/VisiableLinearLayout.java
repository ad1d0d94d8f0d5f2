package com.prisario.camera.view.visible;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row that tells its listener each time it is shown or hidden, so the controls beside it can
 * follow.
 */
public class VisiableLinearLayout extends LinearLayout {
    private ViewActionListener onVisiableChangedListener;

    public VisiableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (onVisiableChangedListener != null && changedView == this) {
            onVisiableChangedListener.onViewAction(changedView);
        }
    }

    public void setOnVisiableChangedListener(ViewActionListener onVisiableChangedListener) {
        this.onVisiableChangedListener = onVisiableChangedListener;
    }
}
