/*
 * Shared base for the bottom function panels: the panel container is moved by animating its bottom
 * margin, where 0 is fully shown and minus the container height is fully hidden. Subclasses store
 * layoutParams in show before either animator runs; onAnimationUpdate writes each animated value
 * back through it. The show animator makes the container visible when it starts and the hide
 * animator sets it GONE when it ends. onBackPressed and the state checks read the same margin.
 */
package com.prisario.photoeditor.ui.sticker;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

import photo.hd.video.beauty.camera.R;
import com.prisario.photoeditor.base.BaseActivity;
import com.lb.library.SimpleAnimatorListener;

public abstract class StickerPanel implements ValueAnimator.AnimatorUpdateListener {
    protected BaseActivity mActivity;
    protected FrameLayout mFunctionViewGroup;
    protected ValueAnimator showAnimator;
    protected ValueAnimator hideAnimator;
    protected FrameLayout.LayoutParams layoutParams;

    public StickerPanel(BaseActivity activity) {
        this.mActivity = activity;
        mFunctionViewGroup = mActivity.findViewById(R.id.function_view_group);
        // ofInt with no values; subclasses set the start and end margins with setIntValues before
        // each start.
        showAnimator = ObjectAnimator.ofInt();
        showAnimator.setDuration(200);
        showAnimator.addUpdateListener(this);
        showAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                mFunctionViewGroup.setVisibility(View.VISIBLE);
            }
        });
        hideAnimator = ObjectAnimator.ofInt();
        hideAnimator.setDuration(200);
        hideAnimator.addUpdateListener(this);
        hideAnimator.addListener(new SimpleAnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFunctionViewGroup.setVisibility(View.GONE);
            }
        });
    }

    protected abstract void show(boolean showAnimation);

    public abstract void hide(boolean hideAnimation);


    /**
     * Counts a partly visible panel as shown; false when layoutParams is not set yet, the
     * container has no height, or the margin equals minus the height.
     */
    public boolean isShow() {
        return !(layoutParams == null || mFunctionViewGroup.getHeight() <= 0 || layoutParams.bottomMargin == -mFunctionViewGroup.getHeight());
    }

    /**
     * True before the first show because layoutParams is still null, which lets hide return early.
     */
    public boolean isWholeHide() {
        return layoutParams == null || layoutParams.bottomMargin == -mFunctionViewGroup.getHeight();
    }

    public boolean isWholeShow() {
        return layoutParams != null && layoutParams.bottomMargin == 0;
    }

    /**
     * Writes the animated margin back and reapplies the params so the container moves one frame at
     * a time.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        layoutParams.bottomMargin = (int) animation.getAnimatedValue();
        mFunctionViewGroup.setLayoutParams(layoutParams);
    }

    public boolean onBackPressed() {
        if (isShow()) {
            // Avoids restarting a hide that is already underway, but the back press is still
            // consumed while the panel counts as shown.
            if (!hideAnimator.isStarted() && !hideAnimator.isRunning()) {
                hide(true);
            }
            return true;
        }
        return false;
    }

    /**
     * Detaches this panel and the listeners so the animators no longer move or change the
     * visibility of the container.
     */
    public void onDestroy() {
        showAnimator.removeAllListeners();
        showAnimator.removeUpdateListener(this);
        hideAnimator.removeAllListeners();
        hideAnimator.removeUpdateListener(this);
    }
}
