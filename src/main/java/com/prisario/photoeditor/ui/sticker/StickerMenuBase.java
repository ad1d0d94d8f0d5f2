/*
 * Slides a shared bottom function container in and out of an editor screen by animating its bottom
 * margin. A margin equal to minus the container height keeps it fully below view, zero shows it
 * fully, and a value in between shows part of it. show reads the container's layout params and
 * starts showAnimator, hide starts hideAnimator, and both animators feed onAnimationUpdate, which
 * writes the animated margin back and reapplies the params. Until show has run once, layoutParams
 * is null, so the state checks report the menu hidden and hide does nothing. Showing hides the
 * host activity's operation bar and hiding shows it again.
 */
package com.prisario.photoeditor.ui.sticker;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.prisario.photoeditor.activity.CollageActivity;
import com.prisario.photoeditor.activity.FreestyleActivity;
import com.prisario.photoeditor.activity.PhotoEditorActivity;
import com.prisario.photoeditor.activity.TemplateActivity;
import com.prisario.photoeditor.ui.base.BaseMenu;
import android.animation.AnimatorListenerAdapter;

import app.resources.ResourceDimens;
import app.resources.ResourceIds;

public abstract class StickerMenuBase extends BaseMenu implements ValueAnimator.AnimatorUpdateListener {
    protected ViewGroup mFunctionViewGroup;
    /**
     * Taken from the container on each show call and null until the first one; every margin read
     * or write goes through this object.
     */
    protected ViewGroup.LayoutParams layoutParams;
    protected ValueAnimator showAnimator, hideAnimator;

    public StickerMenuBase(AppCompatActivity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        mFunctionViewGroup = mActivity.findViewById(ResourceIds.functionLayout);
        // Built without values: show and hide set the start and end margins just before each
        // start, taken from the margin at that moment. Each slide lasts 200 ms.
        showAnimator = ValueAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Makes the container visible as the slide-in begins, since an earlier animated
                // hide leaves it GONE.
                mFunctionViewGroup.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ValueAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the animated hide sets GONE; hide(false) moves the margin but leaves
                // visibility as it is.
                mFunctionViewGroup.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Only these three param types are read; any other type, or null params, reads as 0.
     */
    private int getBottomMargin() {
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            return ((FrameLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            return ((LinearLayout.LayoutParams) layoutParams).bottomMargin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            return ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin;
        }
        return 0;
    }

    /**
     * Only changes the held params object; callers pass it back through setLayoutParams for the
     * change to show. Other param types are left unchanged.
     */
    private void setBottomMargin(int bottomMargin) {
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        } else if (layoutParams instanceof LinearLayout.LayoutParams) {
            ((LinearLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        } else if (layoutParams instanceof ConstraintLayout.LayoutParams) {
            ((ConstraintLayout.LayoutParams) layoutParams).bottomMargin = bottomMargin;
        }
    }

    public void hide(boolean animate) {
        if (!isWholeHide()) {
            if (animate) {
                // Slides from wherever the margin is now, so a partly shown menu hides too: margin
                // -100 with height 400 animates from -100 to -400.
                hideAnimator.setIntValues(getBottomMargin(), -mFunctionViewGroup.getHeight());
                hideAnimator.start();
            } else {
                setBottomMargin(-mFunctionViewGroup.getHeight());
                mFunctionViewGroup.setLayoutParams(layoutParams);
            }
            // The operation bar comes back as soon as hiding starts, not when the slide ends;
            // hosts of other activity types get no call.
            if (mActivity instanceof PhotoEditorActivity) {
                ((PhotoEditorActivity) mActivity).showOperationBar();
            } else if (mActivity instanceof CollageActivity) {
                ((CollageActivity) mActivity).showOperationBar();
            } else if (mActivity instanceof FreestyleActivity) {
                ((FreestyleActivity) mActivity).showOperationBar();
            } else if (mActivity instanceof TemplateActivity) {
                ((TemplateActivity) mActivity).showOperationBar();
            }
        }
    }

    public boolean isShow() {
        // True when the menu is shown at all. For height 400, margin -400 counts as hidden while
        // -250 or 0 counts as shown; a height of 0 always counts as hidden.
        return (layoutParams != null && mFunctionViewGroup.getHeight() > 0 && getBottomMargin() != -mFunctionViewGroup.getHeight());
    }

    public boolean isWholeHide() {
        // With no params yet this is true, which is what makes hide a no-op before the first show.
        return layoutParams == null || getBottomMargin() == -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeShow() {
        // True only at margin 0; a partly shown menu is neither wholly shown nor wholly hidden.
        return (layoutParams != null && getBottomMargin() == 0);
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Shared by both animators; the int cast holds because both are built with ofInt.
        setBottomMargin((int) animation.getAnimatedValue());
        mFunctionViewGroup.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (isShow()) {
            // A back press during a hide that is already under way is still consumed but does not
            // restart the slide.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide(true);
            }
            return true;
        }
        return false;
    }

    public void onDestroy() {
        // Drops the listeners so an animator still running after teardown no longer moves or hides
        // the container.
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }

    public void show(boolean partial) {
        // Read again on each call so the margin math uses the params the container has now.
        layoutParams = mFunctionViewGroup.getLayoutParams();
        if (partial) {
            if (isShow()) {
                return;
            }
            // A partial show raises the margin from where it is by the menuPartialHeight
            // dimension, and is skipped if any part is already shown. Starting from -400 with a
            // 150 px dimension, the container slides to -250.
            showAnimator.setIntValues(getBottomMargin(), (int) (getBottomMargin() + mActivity.getResources().getDimension(ResourceDimens.menuPartialHeight)));
        } else if (isWholeShow()) {
            return;
        } else {
            showAnimator.setIntValues(getBottomMargin(), 0);
        }
        if (hideAnimator.isStarted()) {
            // Stops a running hide; its end listener sets the container GONE, so it is made visible again.
            hideAnimator.cancel();
            mFunctionViewGroup.setVisibility(View.VISIBLE);
        }
        showAnimator.start();
        // The host's operation bar is hidden even when the slide starts from a partly shown state.
        if (mActivity instanceof PhotoEditorActivity) {
            ((PhotoEditorActivity) mActivity).hideOperationBar();
        } else if (mActivity instanceof CollageActivity) {
            ((CollageActivity) mActivity).hideOperationBar();
        } else if (mActivity instanceof FreestyleActivity) {
            ((FreestyleActivity) mActivity).hideOperationBar();
        } else if (mActivity instanceof TemplateActivity) {
            ((TemplateActivity) mActivity).hideOperationBar();
        }
    }
}
