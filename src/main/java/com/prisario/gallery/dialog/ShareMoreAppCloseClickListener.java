/*
 * Click listener that forwards its dialog and the clicked view to
 * ShareMoreAppDialog.onCloseClicked.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareMoreAppCloseClickListener implements View.OnClickListener {
    /**
     * Set once, and the listener does nothing else with it.
     */
    public final ShareMoreAppDialog dialog;

    public ShareMoreAppCloseClickListener(ShareMoreAppDialog shareMoreAppDialog) {
        this.dialog = shareMoreAppDialog;
    }

    @Override
    public final void onClick(View view) {
        ShareMoreAppDialog.onCloseClicked(this.dialog, view);
    }
}
