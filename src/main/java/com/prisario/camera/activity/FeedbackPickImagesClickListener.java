/*
 * Click listener that opens the image picker for feedback attachments.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackPickImagesClickListener implements View.OnClickListener {

    public final ActivityFeedback feedback;

    public FeedbackPickImagesClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        feedback.mFeedbackManager.pickImages();
    }
}
