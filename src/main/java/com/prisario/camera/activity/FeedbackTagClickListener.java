/*
 * Click listener for a feedback tag: toggles the tag's selected state and rebuilds the
 * selected categories.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackTagClickListener implements View.OnClickListener {
    public final ActivityFeedback feedback;

    public FeedbackTagClickListener(ActivityFeedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public final void onClick(View view) {
        view.setSelected(!view.isSelected());
        feedback.handleTagsChanged();
    }
}
