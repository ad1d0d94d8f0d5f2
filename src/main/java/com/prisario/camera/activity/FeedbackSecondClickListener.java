/*
 * Adapts a View click into a call to the static ActivityFeedback.onTagClick, passing the stored
 * ActivityFeedback instance and the clicked view.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackSecondClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackSecondClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        ActivityFeedback.onTagClick(feedback, view);
    }
}
