/*
 * Shows a bottom material dialog that asks for access to removable storage, built from a custom
 * layout and coloured for the current night mode. Confirm closes all open common dialogs and opens
 * the system folder picker; cancel only closes them. The picker's result returns to the given
 * activity under request code 3.
 */
package com.prisario.camerapro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import app.camera.DialogStyles;
import app.camera.SystemBarUtil;
import app.theme.ColorTheme;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public abstract class GrantSdcardPermissionDialog {
    public static void show(final Activity context) {
        CommenMaterialDialog.MaterialDialogParams params = DialogStyles.createBottomDialog(context);
        params.customView = LayoutInflater.from(context).inflate(R.layout.camera_sdcard_accredit, null);
        // Zero margins let the custom view fill the dialog from edge to edge.
        params.topMargin = params.bottomMargin = params.rightMargin = params.leftMargin = 0;
        params.title = context.getString(R.string.libfile_accredit_title);
        params.customView.findViewById(R.id.libfile_dialog_button_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Closes every open common dialog, not only this one, before starting the picker.
                CommenBaseDialog.dismissAll();
                // The standard Android action for choosing a document tree.
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                // The activity's onActivityResult receives the chosen tree under request code 3.
                context.startActivityForResult(intent, 3);
            }
        });
        TextView cancelButton = params.customView.findViewById(R.id.libfile_dialog_button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                CommenBaseDialog.dismissAll();
            }
        });
        // The current theme is cast to ColorTheme, so any other theme type throws here.
        boolean isNight = ((ColorTheme) ThemeManager.getInstance().getTheme()).isNightMode();
        // Cancel text is white or black at alpha 0xb3, which is about 70% opacity.
        cancelButton.setTextColor(isNight ? 0xb3ffffff : 0xb3000000);
        params.onShownListener = new CommenBaseDialog.OnDialogShownListener() {
            public void onShown(Dialog dialog) {
                // When the cutout has already been handled the window is left as is; otherwise
                // FLAG_FULLSCREEN hides the status bar.
                if (SystemBarUtil.cutoutChecked) {
                    return;
                }
                Window window = dialog.getWindow();
                if (window != null) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        };
        // The same colour paints both the dialog and the navigation bar. The light navigation bar
        // style is requested only in day mode.
        int backgroundColor = isNight ? context.getResources().getColor(R.color.dialog_background_night_color) : 0xffffffff;
        params.background = new ColorDrawable(backgroundColor);
        params.navigationBarColor = backgroundColor;
        params.lightNavigationBar = !isNight;
        CommenMaterialDialog.showCommenDialog(context, params);
    }

}
