/*
 * Shows the dialog that appears after feedback is sent. It inflates a custom layout, styles it
 * with the current theme through TagViewInterpreter, and shows it with every margin and padding
 * set to zero. The OK button dismisses the dialogs and finishes the feedback activity.
 */
package com.prisario.camera.activity;

import android.view.View;

import app.camera.DialogStyles;
import app.tasks.RunnableQueue;
import app.theme.ColorTheme;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.mirezo.library.ViewUtils;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

class FeedbackCompletedTask extends RunnableQueue.TaggedTask {

	final ActivityFeedback feedback;

	FeedbackCompletedTask(ActivityFeedback activity, String name) {
		super(name);
		feedback = activity;
	}

	@Override
	public void run() {
		CommenMaterialDialog.MaterialDialogParams params = DialogStyles.createCameraDialog(feedback);
		View content = feedback.getLayoutInflater().inflate(R.layout.dialog_feedback_completed, null);
		content.findViewById(R.id.dialog_button_ok).setOnClickListener(v -> {
			// Dismisses dialogs before finishing, so the dialog does not outlive the closing
			// activity.
			CommenBaseDialog.dismissAll();
			feedback.finish();
		});
		ColorTheme theme = (ColorTheme) ThemeManager.getInstance().getTheme();
		ViewUtils.traverseViewTree(content, new TagViewInterpreter(this, theme));
		params.customView = content;
		// Zero margins and padding let the custom layout fill the dialog without extra insets.
		params.rightMargin = 0;
		params.topMargin = 0;
		params.leftMargin = 0;
		params.bottomMargin = 0;
		params.paddingLeft = params.paddingTop = params.paddingRight = params.paddingBottom = 0;
		CommenMaterialDialog.showCommenDialog(feedback, params);
	}
}
