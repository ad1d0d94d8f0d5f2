/*
 * Adapts a View click into a call to the static ActivityFeedback.onSubmitClick, passing the stored
 * ActivityFeedback instance and the clicked view.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackThirdClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackThirdClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        ActivityFeedback.onSubmitClick(feedback, view);
    }
}
