/*
 * Click listener that closes all open common dialogs and then runs the stored action, via
 * DialogHelper.dismissAndRun.
 */
package com.prisario.photoeditor.dialog;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
	public final Runnable action;

	public RunnableClickListener(Runnable action) {
		this.action = action;
	}

	@Override
	public final void onClick(View v) {
		DialogHelper.dismissAndRun(action, v);
	}
}
