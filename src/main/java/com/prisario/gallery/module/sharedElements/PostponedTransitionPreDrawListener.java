/*
 * Starts an activity's postponed enter transition the first time the given view is about to draw;
 * returning true lets that frame draw normally.
 */
package com.prisario.gallery.module.sharedElements;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

class PostponedTransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final View view;
    SharedElementTransitionListener listener;
    final Activity activity;

    PostponedTransitionPreDrawListener(View view, SharedElementTransitionListener listener, Activity activity) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first stops later frames from starting the transition again.
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.startPostponedEnterTransition();
        return true;
    }

}
