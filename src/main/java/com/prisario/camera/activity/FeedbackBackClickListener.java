/*
 * Click listener that leaves the feedback screen, as its toolbar's back button does.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackBackClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackBackClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        feedback.onBackPressed();
    }
}
