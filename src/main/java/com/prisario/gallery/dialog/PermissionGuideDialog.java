/*
 * Shows a full-width bottom dialog that explains a media-read permission, as the RationaleCallback
 * that PermissionUtils calls before requesting it. showRationale builds the dialog params and
 * inflates the guide layout, then fills and themes its texts through the protected style methods.
 * It then shows the dialog and sets the window width. The width is recomputed by a configuration
 * listener on the container, so rotating the device resizes the dialog. Both buttons first close
 * every open CommenBaseDialog, and only the positive one goes on to run agreeRunnable.
 */
package com.prisario.gallery.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.ImageViewCompat;

import app.camera.DialogStyles;

import com.mirezo.library.ScreenUtils;
import com.lb.library.configuration.OnViewConfigurationChangedListener;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommonContainerLayout;
import com.mirezo.library.DownloaderFactory;

import com.lb.library.permission.PermissionUtils;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

/**
 * Holds no state: each showRationale call builds a new dialog, and a subclass can override the
 * protected style methods to change texts and colors.
 */
public class PermissionGuideDialog implements PermissionUtils.RationaleCallback {
    @Override
    public void showRationale(Activity activity, Runnable agreeRunnable) {
        CommenMaterialDialog.MaterialDialogParams dialogParams = DialogStyles.createBottomDialog(activity);

        // The shared bottom-dialog style is the starting point; its margins and top padding are
        // zeroed so the sheet runs edge to edge.
        dialogParams.bottomMargin = 0;
        dialogParams.topMargin = 0;
        dialogParams.leftMargin = 0;
        dialogParams.rightMargin = 0;

        dialogParams.paddingTop = 0;
        // Back press and outside taps cannot cancel it, so the user leaves through one of the two
        // buttons.
        dialogParams.isCancelable = false;
        dialogParams.width = ScreenUtils.getScreenWidth(activity);
        dialogParams.isCancelOnTouchOutside = false;
        dialogParams.isCanceledOnTouchOutsideEnabled = false;

        // Inflated with a null parent; the params carry this view into the container that
        // createCommenDialog builds.
        dialogParams.customView = activity.getLayoutInflater().inflate(R.layout.custom_layout_visual_guide_dialog, null);
        TextView dialogTitle = dialogParams.customView.findViewById(R.id.dialog_title);
        TextView dialogMessage = dialogParams.customView.findViewById(R.id.dialog_message);
        TextView dialogTip1 = dialogParams.customView.findViewById(R.id.dialog_tip_1);
        TextView dialogTip2 = dialogParams.customView.findViewById(R.id.dialog_tip_2);
        TextView dialogTip3 = dialogParams.customView.findViewById(R.id.dialog_tip_3);
        TextView dialogTip4 = dialogParams.customView.findViewById(R.id.dialog_tip_4);
        AppCompatImageView appCompatImageView = dialogParams.customView.findViewById(R.id.permission_icon);
        // The icon tint is opaque white on a dark theme, and black with alpha 0xB3 (about 70
        // percent) otherwise.
        ImageViewCompat.setImageTintList(appCompatImageView, ColorStateList.valueOf(ThemeManager.getInstance().getCurrentTheme().isDark() ? 0xFFFFFFFF : 0xB3000000));
        TextView dialogPositiveButton = dialogParams.customView.findViewById(R.id.dialog_positive_button);
        // dismissAll runs before agreeRunnable, so the guide is already closed when the runnable
        // starts.
        dialogPositiveButton.setOnClickListener(v -> {
            CommenBaseDialog.dismissAll();
            agreeRunnable.run();
        });
        TextView dialogNegativeButton = dialogParams.customView.findViewById(R.id.dialog_negative_button);
        // Cancel only closes the dialogs, and agreeRunnable is not run on this path.
        dialogNegativeButton.setOnClickListener(v -> CommenBaseDialog.dismissAll());
        // The title view receives the tips heading and the message view receives the title string.
        // The four tip views receive the info texts in order.
        styleTipTitle(dialogTitle);
        styleTitle(dialogMessage);
        setInfoTexts(dialogTip1, dialogTip2, dialogTip3, dialogTip4);
        stylePositiveButton(dialogPositiveButton);
        styleNegativeButton(dialogNegativeButton);

        // The dialog's views are looked up after show(), when its content has been created.
        CommenBaseDialog baseDialog = CommenMaterialDialog.createCommenDialog(activity, dialogParams);
        baseDialog.show();
        Window window = baseDialog.getWindow();
        final CommonContainerLayout containerLayout = baseDialog.findViewById(R.id.common_dialog_background);
        final View v = baseDialog.findViewById(R.id.common_dialog);

        // Landscape uses a scaled width, portrait the full screen width
        WindowManager.LayoutParams weightParams = window.getAttributes();
        Configuration configuration = activity.getResources().getConfiguration();
        // In landscape the width comes from getDialogWidth with factor 0.9f; in portrait it is the
        // full screen width, the same value already put in params.width.
        weightParams.width = ScreenUtils.isLandscape(configuration) ? ScreenUtils.getDialogWidth(activity, configuration, 0.9f) : ScreenUtils.getScreenWidth(activity);
        window.setAttributes(weightParams);

        // The parent of common_dialog gets the same width so its layout matches the window; each
        // null check simply skips the step.
        if (v != null) {
            View pv = (View) v.getParent();
            if (pv != null) {
                ViewGroup.LayoutParams lp = pv.getLayoutParams();
                if (lp != null) {
                    lp.width = weightParams.width;
                    pv.setLayoutParams(lp);
                }
            }
        }
        // Repeats the width calculation with the new configuration, so after a rotation the window
        // and the parent view follow the new orientation. It reuses the window and v captured at
        // the first show.
        containerLayout.setOnConfigurationChangeListener(new OnViewConfigurationChangedListener() {
            @Override
            public void onViewConfigurationChanged(Configuration newConfig) {
                WindowManager.LayoutParams weightParams = window.getAttributes();

                weightParams.width = ScreenUtils.isLandscape(newConfig) ? ScreenUtils.getDialogWidth(activity, newConfig, 0.9f) : ScreenUtils.getScreenWidth(activity);
                window.setAttributes(weightParams);
                if (v != null) {
                    View pv = (View) v.getParent();
                    if (pv != null) {
                        ViewGroup.LayoutParams lp = pv.getLayoutParams();
                        if (lp != null) {
                            lp.width = weightParams.width;
                            pv.setLayoutParams(lp);
                        }
                    }
                }
            }
        });
    }

    protected void styleTitle(TextView title) {
        title.setText(R.string.visual_read_media_dialog_title);
        // Alpha 0xB3 gives roughly 70 percent white or black, depending on the theme.
        title.setTextColor(ThemeManager.getInstance().getCurrentTheme().isDark() ? 0xB3FFFFFF : 0xB3000000);
    }

    protected void styleNegativeButton(TextView dialogNegativeButton) {
        dialogNegativeButton.setText(R.string.cancel);
        // The label uses the theme color. The background passed to createRoundDrawable is
        // translucent black on light themes and translucent white otherwise.
        dialogNegativeButton.setTextColor(ThemeManager.getInstance().getCurrentTheme().getThemeColor());
        if (ThemeManager.getInstance().getCurrentTheme().isLight()) {
            dialogNegativeButton.setBackground(DownloaderFactory.createRoundDrawable(0, 0x26000000, 10000.0f));
        } else {
            dialogNegativeButton.setBackground(DownloaderFactory.createRoundDrawable(0, 0x33FFFFFF, 10000.0f));
        }
    }

    protected void stylePositiveButton(TextView dialogPositiveButton) {
        dialogPositiveButton.setText(R.string.open);
    }

    /**
     * Called with the four tip views, so the parameter named dialogMessage holds the first tip
     * view. Each view gets one info string and the same 70 percent text color.
     */
    protected void setInfoTexts(TextView dialogMessage, TextView dialogTip1, TextView dialogTip2, TextView dialogTip3) {
        dialogMessage.setText(R.string.visual_read_media_dialog_info1);
        dialogTip1.setText(R.string.visual_read_media_dialog_info2);
        dialogTip2.setText(R.string.visual_read_media_dialog_info3);
        dialogTip3.setText(R.string.visual_read_media_dialog_info4);

        boolean dark = ThemeManager.getInstance().getCurrentTheme().isDark();
        dialogMessage.setTextColor(dark ? 0xB3FFFFFF : 0xB3000000);
        dialogTip1.setTextColor(dark ? 0xB3FFFFFF : 0xB3000000);
        dialogTip2.setTextColor(dark ? 0xB3FFFFFF : 0xB3000000);
        dialogTip3.setTextColor(dark ? 0xB3FFFFFF : 0xB3000000);
    }

    protected void styleTipTitle(TextView dialogTip4) {
        dialogTip4.setText(R.string.tips);
        // Opaque white or black, so this heading stands out over the 70 percent body text.
        dialogTip4.setTextColor(ThemeManager.getInstance().getCurrentTheme().isDark() ? 0xFFFFFFFF : 0xFF000000);
    }
}
