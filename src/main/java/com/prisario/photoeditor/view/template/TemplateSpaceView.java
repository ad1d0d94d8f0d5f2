/*
 * Shrinks a separately bound template view so that its default height fits this view's current
 * height, using one factor for both axes.
 */
package com.prisario.photoeditor.view.template;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TemplateSpaceView extends FrameLayout {
    private FrameLayout templateParentView;

    private int defaultParentWidth;
    private int defaultParentHeight;

    /**
     * Must be called before layout: until a parent view is bound, onSizeChanged does nothing.
     */
    public void bindView(FrameLayout parentView, int parentWidth, int parentHeight) {
        this.templateParentView = parentView;
        this.defaultParentWidth = parentWidth;
        this.defaultParentHeight = parentHeight;
    }

    public TemplateSpaceView(Context context) {
        super(context);
    }

    public TemplateSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TemplateSpaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (templateParentView == null) {
            return;
        }
        if (w != oldw || h != oldh) {
            // Zero defaults are skipped so the division below can never divide by zero.
            if (defaultParentWidth != 0 && defaultParentHeight != 0) {
                float scale = 1.0f;
                // The factor only ever shrinks. With a default height of 1000 and a new height of
                // 800 it is 0.8, while a taller view keeps 1.0. Width plays no part.
                if (defaultParentHeight > h) {
                    scale = h * 1.0f / defaultParentHeight;
                }
                templateParentView.setScaleX(scale);
                templateParentView.setScaleY(scale);
            }
        }
    }
}
