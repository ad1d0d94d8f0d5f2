/*
 * Negative-button listener for the icon-style permission dialog. It keeps the caller's listener
 * and the dialog and, on click, reports BUTTON_NEGATIVE with that dialog through
 * DialogFactory.onCancelClick.
 */
package com.prisario.photoeditor.dialog;

import android.view.View;

import com.lb.library.dialog.CommenBaseDialog;

public final class CancelClickListener implements View.OnClickListener {
	public final android.content.DialogInterface.OnClickListener listener;
	public final CommenBaseDialog dialog;

	public CancelClickListener(android.content.DialogInterface.OnClickListener listener, CommenBaseDialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		DialogFactory.onCancelClick(listener, dialog, v);
	}
}
