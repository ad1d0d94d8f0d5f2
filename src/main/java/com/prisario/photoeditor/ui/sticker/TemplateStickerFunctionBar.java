/*
 * Moves the template screen's sticker function panel by animating mFunctionViewGroup's bottom
 * margin, and swaps it with the TemplateActivity operation bar: show hides that bar and hide
 * brings it back. The layoutParams that hide uses are the ones read in show, so show has to be
 * called first.
 */
package com.prisario.photoeditor.ui.sticker;

import android.widget.FrameLayout;

import com.prisario.photoeditor.activity.TemplateActivity;

import app.resources.DimenRes;

public class TemplateStickerFunctionBar extends StickerPanel {

    public TemplateStickerFunctionBar(TemplateActivity activity) {
        super(activity);
    }

    @Override
    public void show(boolean anim) {
        layoutParams = (FrameLayout.LayoutParams) mFunctionViewGroup.getLayoutParams();
        if (anim) {
            if (isShow()) {
                return;
            }
            showAnimator.setIntValues(layoutParams.bottomMargin, (int) (layoutParams.bottomMargin + mActivity.getResources().getDimension(DimenRes.sticker_bar_show_offset)));
        } else {
            if (isWholeShow()) {
                return;
            }
            showAnimator.setIntValues(layoutParams.bottomMargin, 0);
        }
        hideAnimator.cancel();
        showAnimator.start();
        ((TemplateActivity) mActivity).hideOperationBar();
    }

    @Override
    public void hide(boolean anim) {
        if (isWholeHide()) {
            return;
        }
        showAnimator.cancel();
        if (anim) {
            // Hiding drives the margin to minus the panel height, which puts the whole panel below
            // the bottom edge.
            hideAnimator.setIntValues(layoutParams.bottomMargin, -mFunctionViewGroup.getHeight());
            hideAnimator.start();
        } else {
            layoutParams.bottomMargin = -mFunctionViewGroup.getHeight();
            mFunctionViewGroup.setLayoutParams(layoutParams);
        }
        ((TemplateActivity) mActivity).showOperationBar();
    }
}
