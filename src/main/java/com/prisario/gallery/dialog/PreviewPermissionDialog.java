/*
 * Prompts for storage permission. The OK and cancel buttons get listener objects built with this
 * dialog, while onGrantClick and onCancelClick hold the two actions. On dismissal, the window is
 * detached from dnControl when it is set.
 */
package com.prisario.gallery.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BaseDialog;

import photo.hd.video.beauty.camera.R;

public class PreviewPermissionDialog extends BaseDialog {

    public PreviewPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected View getContentView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_preview_permission, null);
        view.findViewById(R.id.dialog_button_ok).setOnClickListener(new PreviewPermissionClickListener(this));
        view.findViewById(R.id.dialog_button_cancel).setOnClickListener(new PreviewPermissionOtherClickListener(this));
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dnControl != null) dnControl.detachWindow(getWindow());
            }
        });
        return view;
    }

    static void onGrantClick(PreviewPermissionDialog dialog, View view) {
        dialog.dismiss();
        // mContext must be an Activity for this cast to succeed. The request asks for
        // BaseActivity.STORAGE_PERMISSIONS, and the activity receives the result in its permission
        // callback under request code 2000.
        ActivityCompat.requestPermissions((Activity) dialog.mContext, BaseActivity.STORAGE_PERMISSIONS, 2000);
    }

    static void onCancelClick(PreviewPermissionDialog dialog, View view) {
        dialog.dismiss();
    }
}

