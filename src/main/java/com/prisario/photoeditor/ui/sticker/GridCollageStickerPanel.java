/*
 * Slides the shared function panel in and out for the grid collage screen and swaps the activity's
 * operation bar the other way. hide returns early until show has stored layoutParams. An animated
 * show moves the margin up by one bottom bar height, e.g. from -300 to -244 when the dimension
 * resolves to 56 px, and a non-animated show still runs the animator but targets margin 0.
 */
package com.prisario.photoeditor.ui.sticker;

import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.CollageActivity;

public abstract class GridCollageStickerPanel extends StickerPanel  {

    public GridCollageStickerPanel(CollageActivity activity) {
        super(activity);
    }

    @Override
    public void hide(boolean hideAnimation) {
        if (isWholeHide())
            return;
        showAnimator.cancel();
        if (hideAnimation) {
            // Animates from the current margin to minus the container height; the animator's end
            // listener then sets the container GONE.
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            // The immediate path only moves the margin; visibility is changed only by the animator
            // listeners.
            layoutParams.bottomMargin = -mFunctionViewGroup.getHeight();
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }
        ((CollageActivity) mActivity).showOperationBar();
    }

    @Override
    public void show(boolean showAnimation) {
        // Stores the params the animator updates, so show must run before any hide can take
        // effect.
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
        ((CollageActivity) mActivity).hideOperationBar();
    }
}
