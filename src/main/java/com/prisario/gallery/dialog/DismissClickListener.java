/*
 * Click listener that only closes all open CommenBaseDialog instances and runs nothing else.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class DismissClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View clickedView) {
        VisualReadMediaDialog.dismissAllDialogs(clickedView);
    }
}
