/*
 * Container that scales the bound view down uniformly when that view is taller than the container.
 * bindView must be called before this container changes size; otherwise the check does nothing.
 */
package com.prisario.photoeditor.view.freestyle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FreestyleSpaceView extends FrameLayout {
    private FrameLayout freestyleParentView;

    public FreestyleSpaceView(@NonNull Context context) {
        super(context);
    }

    public FreestyleSpaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FreestyleSpaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindView(FrameLayout freestyleParentView) {
        this.freestyleParentView = freestyleParentView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (freestyleParentView == null) {
            return;
        }
        // Acts only on a real size change and once the bound view has been laid out, so it never
        // divides by a zero height.
        if ((w != oldw || h != oldh) && freestyleParentView.getWidth() != 0 && freestyleParentView.getHeight() != 0) {
            float scale = 1.0f;
            // Only shrinks, never enlarges: a 1200px-tall child in a 900px-tall space gets 0.75; a
            // shorter child is reset to 1. Width is not checked.
            if (freestyleParentView.getHeight() > h) {
                scale = (float) h / freestyleParentView.getHeight();
            }
            freestyleParentView.setScaleX(scale);
            freestyleParentView.setScaleY(scale);
        }
    }
}
