/*
 * Base builder for dialogs pinned to the bottom of the screen. create() keeps the built
 * AlertDialog in the dialog field for subclasses and sets bottom gravity, an 8dp offset and the
 * background. When the context is a WindowHost, an ImmersiveController receives the window on
 * create, show and dismiss, in that order.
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

public abstract class BottomAlertDialog extends AlertDialog.Builder {

    protected AlertDialog dialog;
    protected ImmersiveController dnControl;

    public BottomAlertDialog(Context context, int theme) {
        super(context, theme);
        // Only these contexts get a dnControl. For any other context the dismiss listener is not
        // set and every dnControl call is skipped.
        if (context instanceof WindowHost) {
            dnControl = new ImmersiveController((WindowHost) context, Gravity.BOTTOM);
            setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (dnControl != null) {
                        // Reads the window through the outer dialog field that create() set.
                        dnControl.detachWindow(BottomAlertDialog.this.dialog.getWindow());
                    }
                }
            });
        }
    }

    @Override
    public AlertDialog create() {
        dialog = super.create();
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.BOTTOM;
            // With bottom gravity, y lifts the window 8dp above the bottom edge.
            params.y = DensityUtil.dp2px(getContext(), 8.0F);
            window.setAttributes(params);
            window.setBackgroundDrawableResource(R.drawable.setting_bottom_dialog_background);
            if (dnControl != null) {
                dnControl.applyWindowFlags(window);
            }
        }
        return dialog;
    }

    /**
     * Does nothing if create() has not run yet.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public AlertDialog show() {
        // super.show() calls the create() above, so applyWindowFlags runs before hideNavigation.
        AlertDialog dialog = super.show();
        if (dnControl != null) {
            dnControl.hideNavigation(dialog.getWindow());
        }
        return dialog;
    }
}
