/*
 * Negative-button listener for the material-style permission dialog. It holds the caller's
 * listener and the dialog and, when clicked, passes BUTTON_NEGATIVE and that dialog on through
 * DialogFactory.onNegativeClick.
 */
package com.prisario.photoeditor.dialog;

import android.view.View;

import com.lb.library.dialog.CommenBaseDialog;

public final class CancelDialogClickListener implements View.OnClickListener {
	public final android.content.DialogInterface.OnClickListener listener;
	public final CommenBaseDialog dialog;

	public CancelDialogClickListener(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.onNegativeClick(listener, dialog, v);
	}
}
