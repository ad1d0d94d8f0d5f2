/*
 * Adapts a View click into a call to the static ActivityFeedback.onBackClick, passing the stored
 * ActivityFeedback instance and the clicked view.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackFirstClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackFirstClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        ActivityFeedback.onBackClick(feedback, view);
    }
}
