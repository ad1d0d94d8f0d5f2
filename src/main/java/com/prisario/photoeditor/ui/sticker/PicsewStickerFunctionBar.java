/*
 * Slides the sticker function panel in and out by animating the bottom margin of
 * mFunctionViewGroup, and trades places with the PicsewActivity operation bar: showing hides that
 * bar and hiding restores it. hide reuses the layoutParams read by the last show, so show must run
 * first.
 */
package com.prisario.photoeditor.ui.sticker;

import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.PicsewActivity;

import app.resources.DimenRes;

public abstract class PicsewStickerFunctionBar extends StickerPanel {

    public PicsewStickerFunctionBar(PicsewActivity activity) {
        super(activity);
    }

    @Override
    public void show(boolean anim) {
        layoutParams = (FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams();
        if (anim) {
            if (isShow()) {
                return;
            }
            // Raises the margin by sticker_bar_show_offset from where it stands, so a margin of
            // -300 with an offset of 100 animates to -200.
            showAnimator.setIntValues(layoutParams.bottomMargin, (int) (layoutParams.bottomMargin + mActivity.getResources().getDimension(DimenRes.sticker_bar_show_offset)));
        } else {
            if (isWholeShow()) {
                return;
            }
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        }
        hideAnimator.cancel();
        showAnimator.start();
        ((PicsewActivity) mActivity).hideOperationBar();
    }

    @Override
    public void hide(boolean anim) {
        if (isWholeHide()) {
            return;
        }
        showAnimator.cancel();
        if (anim) {
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            layoutParams.bottomMargin = -mFunctionViewGroup.getHeight();
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }
        ((PicsewActivity) mActivity).showOperationBar();
    }
}
