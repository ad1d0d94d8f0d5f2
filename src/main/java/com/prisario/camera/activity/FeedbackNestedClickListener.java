/*
 * Adapts a View click into a call to the static ShowFeedbackDialogTask.onCloseClick, passing the
 * ShowFeedbackDialogTask given at construction and the clicked view.
 */
package com.prisario.camera.activity;

import android.view.View;

public final class FeedbackNestedClickListener implements View.OnClickListener {
    public final ShowFeedbackDialogTask handler;

    public FeedbackNestedClickListener(ShowFeedbackDialogTask feedbackHandler) {
        this.handler = feedbackHandler;
    }

    @Override
    public final void onClick(View view) {
        ShowFeedbackDialogTask.onCloseClick(handler, view);
    }
}
