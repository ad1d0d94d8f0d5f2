/*
 * Drives the slide-in and slide-out animations of the four edge bars of a VideoOverlayView,
 * reaching the bars through the view's getters. Each of the eight animations is loaded from
 * resources on first use and then kept in its field for reuse. Both showing and hiding are skipped
 * while the overlay is locked; a hide request then makes the overlay GONE at once. Only the bottom
 * hide animation has this class as its listener, so that animation's end is what finally sets the
 * overlay GONE through dismiss(false).
 */
package com.prisario.gallery.module.video.play.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import photo.hd.video.beauty.camera.R;

public class VideoOverlayAnimation implements Animation.AnimationListener {
    private final VideoOverlayView mOverlayView;
    private Animation mLeftInAnimation;
    private Animation mLeftOutAnimation;
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private Animation mRightInAnimation;
    private Animation mRightOutAnimation;
    private Animation mTopInAnimation;
    private Animation mTopOutAnimation;

    public VideoOverlayAnimation(VideoOverlayView videoPlayFragment) {
        this.mOverlayView = videoPlayFragment;
    }

    /**
     * A null field means that bar has never been hidden yet, so there is nothing to cancel. The
     * view calls this on touch-down and on show, so a hide that has started does not carry on.
     */
    public void cancelOutAnimation() {
        if (mLeftOutAnimation != null) {
            mLeftOutAnimation.cancel();
        }
        if (mTopOutAnimation != null) {
            mTopOutAnimation.cancel();
        }
        if (mRightOutAnimation != null) {
            mRightOutAnimation.cancel();
        }
        if (mBottomOutAnimation != null) {
            mBottomOutAnimation.cancel();
        }
    }

    /**
     * Removes any running or pending animation from each bar, so setLocked can change their
     * visibility without an animation still drawing them.
     */
    public void clearAnimation() {
        mOverlayView.getLeftView().clearAnimation();
        mOverlayView.getTopView().clearAnimation();
        mOverlayView.getRightView().clearAnimation();
        mOverlayView.getBottomView().clearAnimation();
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        mOverlayView.dismiss(false);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    public void startInAnimation() {
        // While locked, setLocked has already made the bars GONE, so nothing is animated in.
        if (mOverlayView.isLocked()) {
            return;
        }
        if (mLeftInAnimation == null) {
            mLeftInAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_left_show);
        }
        mOverlayView.getLeftView().startAnimation(mLeftInAnimation);
        if (mTopInAnimation == null) {
            mTopInAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_top_show);
        }
        mOverlayView.getTopView().startAnimation(mTopInAnimation);
        if (mRightInAnimation == null) {
            mRightInAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_right_show);
        }
        mOverlayView.getRightView().startAnimation(mRightInAnimation);
        if (mBottomInAnimation == null) {
            mBottomInAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_bottom_show);
        }
        mOverlayView.getBottomView().startAnimation(mBottomInAnimation);
    }

    public void startOutAnimation() {
        // When locked, the overlay skips the hide animations and goes straight to GONE.
        if (mOverlayView.isLocked()) {
            onAnimationEnd(null);
            return;
        }

        if (mLeftOutAnimation == null) {
            mLeftOutAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_left_hide);
        }
        mOverlayView.getLeftView().startAnimation(mLeftOutAnimation);
        if (mTopOutAnimation == null) {
            mTopOutAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_top_hide);
        }
        mOverlayView.getTopView().startAnimation(mTopOutAnimation);
        if (mRightOutAnimation == null) {
            mRightOutAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_right_hide);
        }
        mOverlayView.getRightView().startAnimation(mRightOutAnimation);
        if (mBottomOutAnimation == null) {
            mBottomOutAnimation = AnimationUtils.loadAnimation(mOverlayView.getContext(), R.anim.anim_group_bottom_hide);
            // The listener is set once, on first load, and the cached instance is reused, so every
            // later hide also ends in onAnimationEnd. The other three hide animations have no
            // listener.
            mBottomOutAnimation.setAnimationListener(this);
        }
        mOverlayView.getBottomView().startAnimation(mBottomOutAnimation);
    }
}
