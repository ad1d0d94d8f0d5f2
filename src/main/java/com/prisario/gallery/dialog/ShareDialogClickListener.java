/*
 * Click listener that passes its ShareDialog and the clicked view to ShareDialog.dismissIfBack.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareDialogClickListener implements View.OnClickListener {
    /**
     * Set once in the constructor.
     */
    public final ShareDialog dialog;

    public ShareDialogClickListener(ShareDialog shareDialog) {
        this.dialog = shareDialog;
    }

    @Override
    public final void onClick(View view) {
        ShareDialog.dismissIfBack(this.dialog, view);
    }
}
