/*
 * Shrinks a bound view so its height fits this container. Whenever this view's size changes and
 * the bound view has already been laid out, the bound view is scaled uniformly on both axes; it is
 * never enlarged.
 */
package com.prisario.photoeditor.view.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CollageSpaceView extends FrameLayout {

    private FrameLayout collageParentView;

    public CollageSpaceView(Context context) {
        super(context);
    }

    public CollageSpaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollageSpaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void bindView(FrameLayout collageParentView) {
        this.collageParentView = collageParentView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A zero-sized bound view is skipped, which avoids a zero scale and leaves it untouched
        // until it has been measured.
        if (collageParentView != null && (w != oldw || h != oldh)
                && collageParentView.getWidth() != 0 && collageParentView.getHeight() != 0) {
            // Only height is compared. Example: a bound view 1200 tall in a container 900 tall
            // gets 900 / 1200 = 0.75; one that already fits gets 1.
            float scale = collageParentView.getHeight() > h ? (float) h / collageParentView.getHeight() : 1f;
            collageParentView.setScaleX(scale);
            collageParentView.setScaleY(scale);
        }
    }
}
