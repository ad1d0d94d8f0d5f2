/*
 * Shows a permission rationale dialog. Confirming closes all open common dialogs and then runs the
 * supplied action, while cancelling only closes them. configureDialog is a protected hook that
 * sets the size, cancel behavior, dim and rounded white background before the dialog is shown.
 */
package com.prisario.photoeditor.dialog;

import android.app.Activity;
import android.graphics.Color;

import photo.hd.video.beauty.camera.R;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenDialog;
import com.lb.library.permission.PermissionUtils;

public class PermissionRationaleDialog implements PermissionUtils.RationaleCallback {

    @Override
    public void showRationale(Activity activity, Runnable action) {
        CommenDialog.DialogParams params = new CommenDialog.DialogParams();
        params.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_remind, null);
        // Configure fixed elements
        params.customView.findViewById(R.id.layout_sure_button).setOnClickListener(v -> {
            // Closing first means the action runs after the rationale is gone; dismissAll closes
            // every open common dialog, not only this one.
            CommenBaseDialog.dismissAll();
            action.run();
        });
        params.customView.findViewById(R.id.layout_cancel_button).setOnClickListener(v -> CommenBaseDialog.dismissAll());
        // Allow subclasses of specific configurations
        configureDialog(activity, params);

        // show dialog
        CommenDialog.showCommenDialog(activity, params);
    }

    /**
     * Runs after the buttons are wired and before showing, so an override can change any of these
     * params.
     */
    protected void configureDialog(Activity activity, CommenDialog.DialogParams params) {
        params.width = -10;
        // -2 equals LayoutParams.WRAP_CONTENT, so the height follows the content.
        params.height = -2;

        // Unlike the permission factory's dialogs, this one closes on back press or outside touch,
        // which skips the action.
        params.isCancelable = true;
        params.isCancelOnTouchOutside = true;
        params.dimAmount = 0.5f;
        params.background = DownloaderFactory.createRoundDrawable(DensityUtil.dp2px(activity, 14), Color.WHITE);
    }
}
