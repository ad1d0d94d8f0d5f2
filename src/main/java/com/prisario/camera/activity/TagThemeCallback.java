/*
 * Tree visitor for the feedback dialog's content. It styles each tagged view through the owning
 * ActivityFeedback's interpretTag with the given theme, the same way updateNightMode styles the
 * activity.
 */
package com.prisario.camera.activity;

import android.view.View;

import com.mirezo.library.ViewUtils;

import app.theme.ColorTheme;

final class TagThemeCallback implements ViewUtils.ViewVisitor {
    final ShowFeedbackDialogTask task;
    final ColorTheme theme;

    TagThemeCallback(ShowFeedbackDialogTask task, ColorTheme theme) {
        this.task = task;
        this.theme = theme;
    }

    @Override
    public boolean visit(View view, boolean recycled) {
        Object tag = view.getTag();
        if (tag != null) {
            task.feedback.interpretTag(theme, tag, view);
        }
        return false;
    }
}
