/*
 * Builds alert dialogs that sit at the bottom of the screen, 8 dp above the edge, over a themed
 * background drawable. When the context is a WindowHost, an ImmersiveController is tied to the
 * dialog window: create applies its window flags, show hides navigation afterwards, and dismissal
 * detaches the window. The dialog field is filled by create, which the builder's show calls, so
 * dismiss and the listeners only reach a dialog after that.
 */
package com.prisario.camerapro.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.window.ImmersiveController;
import app.window.WindowHost;

import com.mirezo.library.DensityUtil;

import photo.hd.video.beauty.camera.R;

public abstract class BottomDialog extends AlertDialog.Builder {
    /**
     * Null until create runs; subclasses dismiss and reach the window through it.
     */
    protected AlertDialog dialog;
    protected ImmersiveController dnControl;

    public BottomDialog(Context context, int themeId) {
        super(context, themeId);
        if (context instanceof WindowHost) {
            dnControl = new ImmersiveController((WindowHost) context, Gravity.BOTTOM);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dnControl != null) {
                        // The listener's own parameter shadows the field, so the outer instance's
                        // dialog is named explicitly.
                        dnControl.detachWindow(BottomDialog.this.dialog.getWindow());
                    }
                }
            });
        }
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        Window window = dialog.getWindow();
        if (null != window) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // With gravity BOTTOM, y counts up from the bottom edge, so this lifts the dialog 8 dp
            // above it.
            params.y = DensityUtil.dip2px(getContext(), 8.0F);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.setting_bottom_dialog_background);
            if (dnControl != null) {
                dnControl.applyWindowFlags(window);
            }
        }
        return dialog;
    }

    /**
     * Does nothing if the dialog was never created.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = super.show();
        if (dnControl != null) {
            dnControl.hideNavigation(dialog.getWindow());
        }
        return dialog;
    }
}
