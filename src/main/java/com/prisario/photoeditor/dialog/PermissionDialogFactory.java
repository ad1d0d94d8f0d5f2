/*
 * Builds the permission reminder dialog for the permission library. createDialog picks either an
 * extended layout or an icon layout. Both layouts start from createBaseBuilder, which gives a
 * white 14 dp rounded background and turns off back-press and outside-touch cancelling. The mode
 * given to the constructor decides the texts: 144 selects storage titles, split at Android 13
 * (TIRAMISU), and 145 selects camera texts. The two buttons forward the dialog and BUTTON_POSITIVE
 * or BUTTON_NEGATIVE to the callers' listeners, which decide what happens next, since this class
 * never dismisses anything itself.
 */
package com.prisario.photoeditor.dialog;

import app.animation.DrawableUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import photo.hd.video.beauty.camera.R;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.SdkVersion;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;

public class PermissionDialogFactory implements com.lb.library.permission.PermissionDialogFactory {
    /**
     * Fixed at construction; any value other than 144 or 145 leaves the title and icon as
     * inflated.
     */
    private final int mode;

    public PermissionDialogFactory(int mode) {
        this.mode = mode;
    }

    private Dialog buildExtendedDialog(Activity activity, DialogInterface.OnClickListener onClickSet, DialogInterface.OnClickListener onClicked) {
        CommenMaterialDialog.MaterialDialogParams params = createBaseBuilder(activity);
        params.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_remind_extend, null);
        // The dialog is created before the button listeners are bound, so each lambda can pass
        // this dialog instance to its callback.
        final CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, params);

        View setUpBtn = params.customView.findViewById(R.id.set_up);
        // "Not now" reports BUTTON_NEGATIVE to onClicked; "set up" below reports BUTTON_POSITIVE
        // to onClickSet.
        params.customView.findViewById(R.id.not_now_button).setOnClickListener(view -> onClicked.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));

        setUpBtn.setOnClickListener(view -> onClickSet.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        TextView dialogTitleNew = params.customView.findViewById(R.id.dialog_title_new);
        TextView allowAccess2 = params.customView.findViewById(R.id.allow_access_2);
        TextView allowAccess3 = params.customView.findViewById(R.id.allow_access_3);
        TextView allowAccess4 = params.customView.findViewById(R.id.allow_access_4);
        if (mode == 144) {
            // On Android 13 and later, the storage mode uses the _13 title and reveals three extra
            // access lines. Older versions keep those lines as the layout inflates them.
            if (SdkVersion.isAtLeastSdk(Build.VERSION_CODES.TIRAMISU)) {
                dialogTitleNew.setText(R.string.permission_storage_title_13);
                allowAccess2.setVisibility(View.VISIBLE);
                allowAccess3.setVisibility(View.VISIBLE);
                allowAccess4.setVisibility(View.VISIBLE);
            } else {
                dialogTitleNew.setText(R.string.permission_storage_title);
            }
        } else if (mode == 145) {
            // Mode 145 changes only the title; the extra access lines stay as inflated.
            dialogTitleNew.setText(R.string.allow_booth_to_share_photo_via_camera_new);
        }
        return dialog;
    }

    private Dialog buildIconDialog(Activity activity, DialogInterface.OnClickListener onClickSet, DialogInterface.OnClickListener onClickNot) {
        CommenMaterialDialog.MaterialDialogParams params = createBaseBuilder(activity);
        params.customView = activity.getLayoutInflater().inflate(R.layout.dialog_permission_remind_content, null);
        final CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, params);
        // Same button wiring as the extended dialog, with onClickNot as the negative callback.
        params.customView.findViewById(R.id.set_up).setOnClickListener(view -> onClickSet.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
        params.customView.findViewById(R.id.not_now_button).setOnClickListener(view -> onClickNot.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
        ImageView icon = params.customView.findViewById(R.id.dialog_icon);
        TextView dialogTitleNew = params.customView.findViewById(R.id.dialog_title_new);
        // Both modes use the same icon and differ only in title. The storage title again switches
        // at Android 13.
        if (mode == 144) {
            icon.setImageResource(R.drawable.ic_access_file);
            if (SdkVersion.isAtLeastSdk(Build.VERSION_CODES.TIRAMISU)) {
                dialogTitleNew.setText(R.string.permission_storage_title_13);
            } else {
                dialogTitleNew.setText(R.string.permission_storage_title);
            }

        } else if (mode == 145) {
            icon.setImageResource(R.drawable.ic_access_file);
            dialogTitleNew.setText(R.string.permission_camera_content);
        }
        return dialog;
    }

    private CommenMaterialDialog.MaterialDialogParams createBaseBuilder(Activity activity) {
        CommenMaterialDialog.MaterialDialogParams params = CommenMaterialDialog.MaterialDialogParams.createParams(activity);
        // The corner radius is converted from 14 dp, so it scales with screen density.
        params.background = DrawableUtils.createRoundedDrawable(Color.WHITE, DensityUtil.dp2px(activity, 14));
        // The dialog cannot be cancelled, so the user can leave only through one of the two
        // buttons.
        params.isCancelable = false;
        params.isCancelOnTouchOutside = false;
        return params;
    }

    @Override
    public Dialog createDialog(Activity activity, boolean showExtend, DialogInterface.OnClickListener onClickSet, DialogInterface.OnClickListener onClicked) {
        // The same two callbacks serve either layout; onClicked becomes the "not now" handler in
        // both.
        if (showExtend) {
            return buildExtendedDialog(activity, onClickSet, onClicked);
        } else {
            return buildIconDialog(activity, onClickSet, onClicked);
        }
    }
}
