/*
 * Deferred task that builds and shows the post-feedback dialog on ActivityFeedback once the
 * activity is resumed. It inflates the dialog content, wires the close view, applies the theme
 * through TagThemeCallback, and puts the view in a tinted material dialog. The dialog's padding
 * and background are zeroed so that the content view supplies its own look.
 */
package com.prisario.camera.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.mirezo.library.ViewUtils;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import app.camera.DialogStyles;

import app.tasks.RunnableQueue;
import app.theme.ColorTheme;

import theme.ThemeManager;

import np.NPFog;

final class ShowFeedbackDialogTask extends RunnableQueue.TaggedTask {
    final ActivityFeedback feedback;

    ShowFeedbackDialogTask(ActivityFeedback feedback, String name) {
        super(name);
        this.feedback = feedback;
    }


    /**
     * Closes every open dialog and then finishes the activity, so closing here also leaves the
     * feedback screen.
     */
    public static void onCloseClick(ShowFeedbackDialogTask task, View view) {
        CommenBaseDialog.dismissAll();
        task.feedback.finish();
    }

    @Override
    public void run() {
        CommenMaterialDialog.MaterialDialogParams builder = DialogStyles.createCameraDialog(feedback);
        View view = feedback.getLayoutInflater().inflate(NPFog.d(2128274972), null);
        view.findViewById(NPFog.d(2128602273)).setOnClickListener(new FeedbackNestedClickListener(this));
        ColorTheme theme = ((ColorTheme) ThemeManager.getInstance().getTheme());
        // The theme is applied before the view is handed to the builder, so the dialog appears
        // already styled.
        ViewUtils.traverseViewTree(view, new TagThemeCallback(this, theme));
        builder.customView = view;
        builder.paddingTop = 0;
        builder.paddingRight = 0;
        builder.paddingLeft = 0;
        builder.paddingBottom = 0;
        builder.background = new ColorDrawable(Color.TRANSPARENT);
        CommenMaterialDialog.showCommenDialog(feedback, builder);
    }

}
