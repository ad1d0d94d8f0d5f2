/*
 * Shows and hides the function panel for the free style screen by moving its bottom margin, and
 * swaps the activity's operation bar the opposite way. hide does nothing until show has stored
 * layoutParams. An animated show lifts the margin by one bottom bar height, e.g. -300 to -244 for
 * a 56 px dimension, and a non-animated show still animates but ends at margin 0.
 */
package com.prisario.photoeditor.ui.sticker;

import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.FreestyleActivity;

public abstract class FreeStyleStickerPanel extends StickerPanel {
    public FreeStyleStickerPanel(FreestyleActivity activity) {
        super(activity);
    }

    @Override
    public void hide(boolean showAnimation) {
        if (isWholeHide())
            return;
        showAnimator.cancel();
        if (showAnimation) {
            // Runs from the current margin to minus the container height; the animator's end
            // listener sets the container GONE.
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            // Moves the margin directly; visibility is left for the animator listeners to change.
            layoutParams.bottomMargin = -mFunctionViewGroup.getHeight();
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }
        ((FreestyleActivity) mActivity).showOperationBar();
    }

    @Override
    public void show(boolean showAnimation) {
        // Reads the params that onAnimationUpdate will write to, so this must happen before any
        // animation or hide.
        layoutParams = (FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams();
        if (showAnimation) {
            if (isShow())
                return;
            showAnimator.setIntValues(layoutParams.bottomMargin, (int) (layoutParams.bottomMargin + mActivity.getResources().getDimension(R.dimen.bottom_bar_height)));
        } else {
            if (isWholeShow())
                return;
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        }
        hideAnimator.cancel();
        showAnimator.start();
        ((FreestyleActivity) mActivity).hideOperationBar();
    }
}
