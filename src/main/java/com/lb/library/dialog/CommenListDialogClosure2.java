package com.lb.library.dialog;

import android.view.View;

class CommenListDialogClosure2 implements View.OnClickListener {

    /**
     * This field is never assigned in the constructor.
     */
    CommenListDialog.ListDialogParams params;
    final CommenListDialog dialog;

    CommenListDialogClosure2(CommenListDialog dialog, CommenListDialog.ListDialogParams listDialogParams) {
        // Only the dialog is stored; the listDialogParams argument is not kept.
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        throw null;
    }
}
