package com.prisario.camerapro.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.camera.DialogStyles;
import app.camera.SystemBarUtil;
import app.theme.ColorTheme;

import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

/**
 * Bottom sheet asking the user to grant an SD card folder through the document tree picker.
 */
public abstract class GrantSdcardPermissionDialog {
    public static void show(final Activity context) {
        CommenMaterialDialog.MaterialDialogParams localMaterialDialogParams = DialogStyles.createBottomDialog(context);
        localMaterialDialogParams.customView = LayoutInflater.from(context).inflate(R.layout.camera_sdcard_accredit, null);
        localMaterialDialogParams.topMargin = localMaterialDialogParams.bottomMargin = localMaterialDialogParams.rightMargin = localMaterialDialogParams.leftMargin = 0;
        localMaterialDialogParams.title = context.getString(R.string.libfile_accredit_title);
        localMaterialDialogParams.customView.findViewById(R.id.libfile_dialog_button_confirm).setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                CommenBaseDialog.dismissAll();
                // The result comes back to the activity with request code 3, which the activity
                // must handle.
                Intent localIntent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
                context.startActivityForResult(localIntent, 3);
            }
        });
        TextView tv_philhiat_dianwei_queding = (TextView) localMaterialDialogParams.customView.findViewById(R.id.libfile_dialog_button_cancel);
        tv_philhiat_dianwei_queding.setOnClickListener(new View.OnClickListener() {
            public void onClick(View paramAnonymousView) {
                CommenBaseDialog.dismissAll();
            }
        });
        boolean isNight = ((ColorTheme) ThemeManager.getInstance().getTheme()).isNightMode();
        // Semi-transparent white or black text (alpha 0xb3, about 70%) for the cancel button,
        // depending on the theme.
        tv_philhiat_dianwei_queding.setTextColor(isNight ? 0xb3ffffff : 0xb3000000);
        localMaterialDialogParams.onShownListener = new CommenBaseDialog.OnDialogShownListener() {
            public void onShown(Dialog paramAnonymousDialog) {
                // When the cutout has already been handled the window is left as is; otherwise
                // 1024 (FLAG_FULLSCREEN) hides the status bar.
                if (SystemBarUtil.cutoutChecked) {
                    return;
                }
                Window localWindow = paramAnonymousDialog.getWindow();
                if (localWindow != null) {
                    localWindow.addFlags(1024);
                }
            }
        };
        int backgroundColor = isNight ? context.getResources().getColor(R.color.dialog_background_night_color) : 0xffffffff;
        localMaterialDialogParams.background = new ColorDrawable(backgroundColor);
        localMaterialDialogParams.navigationBarColor = backgroundColor;
        localMaterialDialogParams.lightNavigationBar = !isNight;
        CommenMaterialDialog.showCommenDialog(context, localMaterialDialogParams);
    }

}
