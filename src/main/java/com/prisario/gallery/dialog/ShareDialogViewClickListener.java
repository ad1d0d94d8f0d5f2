/*
 * Stateless click listener that hands the clicked view to ShareDialog.onEmptyClick.
 */
package com.prisario.gallery.dialog;

import android.view.View;

public final class ShareDialogViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        ShareDialog.onEmptyClick(view);
    }
}
