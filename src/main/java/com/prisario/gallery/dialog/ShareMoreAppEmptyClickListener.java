/*
 * Stateless click listener that passes the clicked view to ShareMoreAppDialog.doNothing.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareMoreAppEmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ShareMoreAppDialog.doNothing(view);
    }
}
