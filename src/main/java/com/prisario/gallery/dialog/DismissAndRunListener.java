/*
 * Click listener that closes every open CommenBaseDialog and then runs the stored action, through
 * VisualReadMediaDialog.dismissAllAndRun.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class DismissAndRunListener implements View.OnClickListener {
    public final Runnable action;

    public DismissAndRunListener(Runnable action) {
        this.action = action;
    }

    @Override
    public final void onClick(View clickedView) {
        VisualReadMediaDialog.dismissAllAndRun(action, clickedView);
    }
}
