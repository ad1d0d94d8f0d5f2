package com.mirezo.library;

import android.view.animation.Animation;

/**
 * An animation listener whose callbacks do nothing, so that subclasses override only those they need.
 */
public abstract class SimpleAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
