/*
 * Stateless click listener that passes the clicked view to ShareMoreAppDialog.doNothing.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareMoreAppEmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ShareMoreAppDialog.doNothing(view);
    }
}
