/*
 * Visitor that sends each tagged view of a walked tree to the feedback activity's interpretTag
 * with a fixed theme, so views outside the activity, such as the completion dialog, get the same
 * styling.
 */
package com.prisario.camera.activity;

import android.view.View;

import app.theme.ColorTheme;

import com.mirezo.library.ViewUtils;

class TagViewInterpreter implements ViewUtils.ViewVisitor {

	final ColorTheme theme;
	final FeedbackCompletedTask task;

	TagViewInterpreter(FeedbackCompletedTask task, ColorTheme theme) {
		this.task = task;
		this.theme = theme;
	}


	@Override
	public boolean visit(View view, boolean isText) {
		Object tag = view.getTag();
		if (tag != null) {
			task.feedback.interpretTag(theme, tag, view);
		}
		return false;
	}
}
