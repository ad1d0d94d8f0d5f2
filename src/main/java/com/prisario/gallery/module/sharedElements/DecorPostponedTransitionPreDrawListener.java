/*
 * Resumes an activity's postponed enter transition just before the window's decor view draws, then
 * unregisters itself; returning false cancels that one drawing pass.
 */
package com.prisario.gallery.module.sharedElements;

import android.view.ViewTreeObserver;

import com.prisario.gallery.base.BaseActivity;

class DecorPostponedTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final BaseActivity activity;

    DecorPostponedTransitionPreDrawListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        activity.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
        activity.startPostponedEnterTransition();
        return false;
    }
}
