/*
 * Click listener that sends the feedback text through the screen's FeedbackManager.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackSubmitClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackSubmitClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        feedback.doSubmitOperation();
    }
}
