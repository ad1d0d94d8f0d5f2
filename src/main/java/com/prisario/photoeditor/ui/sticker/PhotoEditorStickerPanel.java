/*
 * Drives the function panel for the photo editor screen with the same margin logic: hide returns
 * early until show has stored layoutParams, and each move also swaps the activity's operation bar.
 * An animated show raises the margin by one bottom bar height, e.g. -300 becomes -244 when the
 * dimension resolves to 56 px, while a non-animated show still runs the show animator but aims for
 * margin 0, the fully shown state.
 */
package com.prisario.photoeditor.ui.sticker;

import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.activity.PhotoEditorActivity;

public abstract class PhotoEditorStickerPanel extends StickerPanel {

    public PhotoEditorStickerPanel(PhotoEditorActivity activity) {
        super(activity);
    }

    @Override
    public void hide(boolean hideAnimation) {
        if (isWholeHide())
            return;
        showAnimator.cancel();
        if (hideAnimation) {
            // Animates down to minus the container height; the hide animator's end listener then
            // sets the container GONE.
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            // This immediate path sets the margin directly; visibility changes come only from the
            // animator listeners.
            layoutParams.bottomMargin = -mFunctionViewGroup.getHeight();
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }
        ((PhotoEditorActivity) mActivity).showOperationBar();
    }

    @Override
    public void show(boolean showAnimation) {
        // layoutParams is stored here first, which is what later hide and update calls read.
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
        ((PhotoEditorActivity) mActivity).hideOperationBar();
    }
}
