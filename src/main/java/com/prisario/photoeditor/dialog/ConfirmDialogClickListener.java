/*
 * Positive-button listener for the material-style permission dialog. It holds the caller's
 * listener and the dialog and, when clicked, passes BUTTON_POSITIVE and that dialog on through
 * DialogFactory.onPositiveClick.
 */
package com.prisario.photoeditor.dialog;

import android.view.View;

import com.lb.library.dialog.CommenBaseDialog;

public final class ConfirmDialogClickListener implements View.OnClickListener {
	public final android.content.DialogInterface.OnClickListener listener;
	public final CommenBaseDialog dialog;

	public ConfirmDialogClickListener(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.onPositiveClick(listener, dialog, v);
	}
}
