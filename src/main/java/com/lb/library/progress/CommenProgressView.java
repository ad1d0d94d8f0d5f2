/*
 * Image view that spins its drawable endlessly around its center while attached to a window, using
 * the duration, interpolator and repeat mode set before attach.
 */
package com.lb.library.progress;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class CommenProgressView extends AppCompatImageView {

    public CommenProgressView(Context context) {
        this(context, null);
    }

    public CommenProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    }

    private int mAnimationDuration;
    private Interpolator mAnimationInterpolator;
    private int mAnimationRepeatMode;

    /**
     * The fields are read here, at attach time, so setters called after attach do not change a
     * running spin; a duration never set stays 0.
     */
    private Animation createAnimation() {
        RotateAnimation animation = new RotateAnimation(0.0f, 359.0f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(mAnimationDuration);
        animation.setInterpolator(mAnimationInterpolator);
        animation.setFillAfter(false);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(mAnimationRepeatMode);
        return animation;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Clearing first keeps a reattach from leaving an older animation in place.
        clearAnimation();
        startAnimation(createAnimation());
    }

    @Override
    protected void onDetachedFromWindow() {
        clearAnimation();
        super.onDetachedFromWindow();
    }

    public void setAnimationDuration(int animationDuration) {
        mAnimationDuration = animationDuration;
    }

    public void setAnimationInterpolator(Interpolator animationInterpolator) {
        mAnimationInterpolator = animationInterpolator;
    }

    public void setAnimationRepeatMode(int animationRepeatMode) {
        mAnimationRepeatMode = animationRepeatMode;
    }

    public void setProgressDrawable(Drawable progressDrawable) {
        // A null drawable is ignored and the current image stays.
        if (progressDrawable != null) {
            setImageDrawable(progressDrawable);
        }
    }
}
