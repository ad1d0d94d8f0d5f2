/*
 * Click listener that forwards its dialog and the clicked view to
 * ShareMoreAppDialog.onCancelClicked.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareMoreAppCancelClickListener implements View.OnClickListener {
    /**
     * Dialog fixed at construction and passed on with every click.
     */
    public final ShareMoreAppDialog dialog;

    public ShareMoreAppCancelClickListener(ShareMoreAppDialog shareMoreAppDialog) {
        this.dialog = shareMoreAppDialog;
    }

    @Override
    public final void onClick(View view) {
        ShareMoreAppDialog.onCancelClicked(this.dialog, view);
    }
}
