/*
 * Click listener that forwards to PreviewPermissionDialog.onCancelClick.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class PreviewPermissionOtherClickListener implements View.OnClickListener {
    public final PreviewPermissionDialog dialog;

    public PreviewPermissionOtherClickListener(PreviewPermissionDialog previewPermissionDialog) {
        this.dialog = previewPermissionDialog;
    }

    @Override
    public final void onClick(View view) {
        // The stored dialog and the clicked view go straight to the static handler, and nothing
        // else happens here.
        PreviewPermissionDialog.onCancelClick(this.dialog, view);
    }
}
