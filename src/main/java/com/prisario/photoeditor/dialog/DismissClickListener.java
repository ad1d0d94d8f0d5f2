/*
 * Click listener that only closes all open common dialogs, through DialogHelper.
 */
package com.prisario.photoeditor.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
	@Override
	public final void onClick(View v) {
		DialogHelper.dismissAllDialogs(v);
	}
}
