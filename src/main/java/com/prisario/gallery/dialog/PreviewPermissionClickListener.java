/*
 * Click listener that forwards each click to PreviewPermissionDialog.onGrantClick, along with the
 * dialog it was built with.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class PreviewPermissionClickListener implements View.OnClickListener {
    /**
     * Dialog handed on to the handler, fixed at construction.
     */
    public final PreviewPermissionDialog dialog;

    public PreviewPermissionClickListener(PreviewPermissionDialog previewPermissionDialog) {
        this.dialog = previewPermissionDialog;
    }

    @Override
    public final void onClick(View view) {
        PreviewPermissionDialog.onGrantClick(this.dialog, view);
    }
}
