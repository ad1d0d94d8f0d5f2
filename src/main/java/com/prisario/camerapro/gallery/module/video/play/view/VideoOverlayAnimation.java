/*
 * Runs the slide-in and slide-out animations of the four edge groups (left, top, right, bottom) of
 * a VideoOverlayView. Each animation is loaded from resources the first time it is needed and then
 * reused. Only the bottom hide animation has this object as its listener, so the overlay goes GONE
 * through dismiss(false) when that one ends, and the other three are taken to finish with it.
 * While the overlay reports itself locked, no animation is started.
 */
package com.prisario.camerapro.gallery.module.video.play.view;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.prisario.gallery.module.video.play.view.VideoOverlayView;

import photo.hd.video.beauty.camera.R;

public class VideoOverlayAnimation implements Animation.AnimationListener {

    /**
     * Each of these fields stays null until the first start call that needs it loads it. After
     * that, the same instance is reused for every later show or hide.
     */
    private Animation mBottomInAnimation;
    private Animation mBottomOutAnimation;
    private Animation mLeftInAnimation;

    private Animation mLeftOutAnimation;

    private Animation mRightInAnimation;

    private Animation mRightOutAnimation;

    private Animation mTopInAnimation;

    private Animation mTopOutAnimation;
    /**
     * The overlay provides the four target views, the context for loading animations and the
     * locked flag. It is also the object that gets hidden when the slide-out ends.
     */
    private final VideoOverlayView mOverlayView;

    public VideoOverlayAnimation(VideoOverlayView VideoOverlayView) {
        this.mOverlayView = VideoOverlayView;
    }

    /**
     * Stops any hide animation that has been loaded. Animations that were never loaded are still
     * null and are skipped. The overlay calls this when it is touched or shown again, so that a
     * hide in progress does not carry on.
     */
    public void cancelOutAnimation() {
        Animation animation = this.mLeftOutAnimation;
        if (animation != null) {
            animation.cancel();
        }
        animation = this.mTopOutAnimation;
        if (animation != null) {
            animation.cancel();
        }
        animation = this.mRightOutAnimation;
        if (animation != null) {
            animation.cancel();
        }
        animation = this.mBottomOutAnimation;
        if (animation != null) {
            animation.cancel();
        }
    }

    /**
     * Removes any animation from the four group views. The overlay's setLocked calls this before
     * it changes their visibility.
     */
    public void clearAnimation() {
        this.mOverlayView.getLeftView().clearAnimation();
        this.mOverlayView.getTopView().clearAnimation();
        this.mOverlayView.getRightView().clearAnimation();
        this.mOverlayView.getBottomView().clearAnimation();
    }

    /**
     * Only the bottom hide animation is registered with this listener, and startOutAnimation calls
     * this directly with null when locked, so the argument is never read. Hiding without animation
     * here avoids starting another slide-out and ends with the overlay GONE.
     */
    public void onAnimationEnd(Animation animation) {
        this.mOverlayView.dismiss(false);
    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }

    /**
     * When locked, nothing happens, so the edge groups stay as setLocked left them.
     */
    public void startInAnimation() {
        if (!this.mOverlayView.isLocked()) {
            if (this.mLeftInAnimation == null) {
                this.mLeftInAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_left_show);
            }
            this.mOverlayView.getLeftView().startAnimation(this.mLeftInAnimation);
            if (this.mTopInAnimation == null) {
                this.mTopInAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_top_show);
            }
            this.mOverlayView.getTopView().startAnimation(this.mTopInAnimation);
            if (this.mRightInAnimation == null) {
                this.mRightInAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_right_show);
            }
            this.mOverlayView.getRightView().startAnimation(this.mRightInAnimation);
            if (this.mBottomInAnimation == null) {
                this.mBottomInAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_bottom_show);
            }
            this.mOverlayView.getBottomView().startAnimation(this.mBottomInAnimation);
        }
    }

    public void startOutAnimation() {
        // When locked there is no slide-out, and the overlay goes GONE at once through the end
        // callback.
        if (this.mOverlayView.isLocked()) {
            onAnimationEnd(null);
            return;
        }
        if (this.mLeftOutAnimation == null) {
            this.mLeftOutAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_left_hide);
        }
        this.mOverlayView.getLeftView().startAnimation(this.mLeftOutAnimation);
        if (this.mTopOutAnimation == null) {
            this.mTopOutAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_top_hide);
        }
        this.mOverlayView.getTopView().startAnimation(this.mTopOutAnimation);
        if (this.mRightOutAnimation == null) {
            this.mRightOutAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_right_hide);
        }
        this.mOverlayView.getRightView().startAnimation(this.mRightOutAnimation);
        if (this.mBottomOutAnimation == null) {
            this.mBottomOutAnimation = AnimationUtils.loadAnimation(this.mOverlayView.getContext(), R.anim.anim_group_bottom_hide);
            // The listener is attached once, when the animation is first loaded. Because only the
            // bottom animation drives the final hide, dismiss runs once per hide instead of four
            // times.
            this.mBottomOutAnimation.setAnimationListener(this);
        }
        this.mOverlayView.getBottomView().startAnimation(this.mBottomOutAnimation);
    }
}
