/*
 * Bottom sheet that asks the user to confirm leaving, built from a layout passed to the base
 * class. It has a dark background and navigation bar colour, and navigation icons that are not
 * black. Only the confirm-exit button runs the DialogAction, and every click closes the sheet
 * afterwards.
 */
package com.prisario.photoeditor.dialog;

import android.content.Context;
import android.view.View;

import com.prisario.photoeditor.base.BaseBottomSheetDialog;

import app.resources.ResourceIds;
import app.resources.ResourceIdsPrimary;

public class DialogExit extends BaseBottomSheetDialog implements View.OnClickListener {
    private DialogAction listener;
    private boolean nativeAd, draftOption;

    public DialogExit(Context context) {
        this(context, false, false);
    }

    public DialogExit(Context context, boolean draftOption) {
        this(context, false, draftOption);
    }

    public DialogExit(Context context, boolean nativeAd, boolean draftOption) {
        super(context);
        this.nativeAd = nativeAd;
        this.draftOption = draftOption;
    }

    public void setListener(DialogAction listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return ResourceIdsPrimary.dialog_exit;
    }

    @Override
    protected void bindView(View view) {
        view.findViewById(ResourceIds.btn_cancel).setOnClickListener(this);
        view.findViewById(ResourceIds.btn_confirm_exit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int res = v.getId();
        // The second test implies the first, so this branch runs only for the confirm-exit button;
        // the listener is optional.
        if (res != ResourceIds.btn_cancel && res == ResourceIds.btn_confirm_exit) {
            if (listener != null) {
                listener.execute();
            }
        }
        // Every click reaches this line, so the sheet closes whether or not the action ran.
        dismiss();
    }

    @Override
    public int navigationBarColor() {
        return 0xff272727;
    }

    @Override
    public int getBackgroundColor() {
        return 0xff272727;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        return false;
    }
}
