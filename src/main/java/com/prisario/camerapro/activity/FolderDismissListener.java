/*
 * Unchecks the tapped checkbox whenever the dialog closes, confirmed or not, so no tick stays on a
 * row; the view must be an AppCompatCheckBox.
 */
package com.prisario.camerapro.activity;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

class FolderDismissListener implements DialogInterface.OnDismissListener {
    final View view;
    FolderDismissListener(View view) {
        this.view = view;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        ((AppCompatCheckBox) view).setChecked(false);
    }
}
