/*
 * Supplies the permission-guide confirmation dialog. showRationale inflates the confirm layout and
 * wires the confirm button to dismiss all common dialogs and then run the caller's runnable. It
 * wires cancel to dismiss only, then styles the builder and shows the dialog. The static helpers
 * here are what the two click listener classes call.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenDialog;
import com.lb.library.permission.PermissionUtils;
import app.resources.Ids;
import app.resources.Layouts;

public class DialogHelper implements PermissionUtils.RationaleCallback {

	public static void dismissAllDialogs(View v) {
		CommenBaseDialog.dismissAll();
	}

	public static void dismissAndRun(Runnable action, View v) {
		// Dismissing before running the action means a dialog that the action itself shows is not
		// closed by this same call.
		CommenBaseDialog.dismissAll();
		action.run();
	}

	@Override public void showRationale(Activity context, Runnable runnable) {
		final CommenDialog.DialogParams builder = new CommenDialog.DialogParams();
		builder.customView = context.getLayoutInflater().inflate(Layouts.dialog_permission_confirm, null);
		builder.customView.findViewById(Ids.permission_confirm)
			.setOnClickListener(new RunnableClickListener(runnable));
		builder.customView.findViewById(Ids.permission_cancel)
			.setOnClickListener(new DismissClickListener());
		applyDialogStyle(context, builder);
		CommenDialog.showCommenDialog(context, builder);
	}

	protected void applyDialogStyle(Activity activity, CommenDialog.DialogParams builder) {
		builder.width = -10;
		builder.height = -2;
		// Unlike the permission dialogs in DialogFactory, this one can be cancelled, including by
		// a touch outside, and in that case the runnable never runs.
		builder.isCancelable = true;
		builder.isCancelOnTouchOutside = true;
		builder.dimAmount = 0.5f;
		builder.background = DownloaderFactory.createRoundRect(DensityUtil.dp2px(activity, 14.0F), Color.WHITE);
	}
}
