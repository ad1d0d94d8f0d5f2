/*
 * Builds and shows a full-width bottom dialog that can be closed only through its two buttons,
 * with a tips label, a title, four info lines, a warning icon, an open button and a cancel button.
 * showRationale() inflates the layout, wires the buttons, then calls the protected bind methods, which set
 * texts and theme-dependent colours and can be overridden to change them. The open button closes
 * every CommenBaseDialog and then runs the caller's Runnable; cancel only closes them. After
 * showing, the window width is fitted to the orientation, and a configuration listener repeats
 * that fitting whenever the container reports a change.
 */
package com.prisario.gallery.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.lb.library.DisplayUtils;
import com.mirezo.library.DownloaderFactory;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.ViewConfigurationChangeListener;
import com.lb.library.dialog.CommenBaseDialog;
import com.lb.library.dialog.CommenMaterialDialog;
import com.lb.library.dialog.CommonContainerLayout;
import com.lb.library.permission.PermissionUtils;

import np.NPFog;

import photo.hd.video.beauty.camera.R;

import app.camera.DialogStyles;
import theme.ThemeManager;

public class VisualReadMediaDialog implements PermissionUtils.RationaleCallback {

    @Override
    public void showRationale(final Activity activity, final Runnable runnable) {
        // Starts from the shared bottom-dialog preset and strips its padding and background, so
        // the inflated layout fills the dialog edge to edge.
        CommenMaterialDialog.MaterialDialogParams createDialog = DialogStyles.createBottomDialog(activity);
        createDialog.paddingRight = 0;
        createDialog.paddingBottom = 0;
        createDialog.paddingLeft = 0;
        createDialog.paddingTop = 0;
        createDialog.background = new ColorDrawable(Color.TRANSPARENT);
        // Both touch-outside and back cancelling are off, so the dialog closes only through the
        // two buttons' listeners.
        createDialog.isCancelOnTouchOutside = false;
        createDialog.isCanceledOnTouchOutsideEnabled = false;
        createDialog.width = DisplayUtils.getScreenWidth(activity);
        createDialog.isCancelable = false;
        // The root is inflated with no parent, and the dialog params take it as the content view.
        View layoutView = activity.getLayoutInflater().inflate(NPFog.d(2128275000), null);
        createDialog.customView = layoutView;

        TextView tips_text_view = (TextView) layoutView.findViewById(NPFog.d(2128602266));
        TextView title_text_view = (TextView) layoutView.findViewById(NPFog.d(2128602277));
        TextView tv_info_1 = (TextView) layoutView.findViewById(NPFog.d(2128602262));
        TextView tv_info_2 = (TextView) layoutView.findViewById(NPFog.d(2128602263));
        TextView tv_info_3 = (TextView) layoutView.findViewById(NPFog.d(2128602264));
        TextView tv_info_4 = (TextView) layoutView.findViewById(NPFog.d(2128602265));

        AppCompatImageView ic_overlay_warning = (AppCompatImageView) layoutView.findViewById(NPFog.d(2128602034));

        // Icon tint is white (-1) on a dark theme, otherwise -1291845632, which equals 0xB3000000,
        // the same translucent black the text uses below.
        ColorStateList stateList = ColorStateList.valueOf(ThemeManager.getInstance().getTheme().isDark() ? -1 : -1291845632);

        androidx.core.widget.ImageViewCompat.setImageTintList(ic_overlay_warning, stateList);

        TextView open_btn_text_view = (TextView) layoutView.findViewById(NPFog.d(2128602286));
        // Listeners are attached before the bind hooks run, so overriding a bind method changes
        // appearance but not click behaviour.
        open_btn_text_view.setOnClickListener(new DismissAndRunListener(runnable));
        TextView btn_cancel = (TextView) layoutView.findViewById(NPFog.d(2128602284));
        btn_cancel.setOnClickListener(new DismissClickListener());

        bindTipsView(tips_text_view);
        bindTitle(title_text_view);
        bindInfoTexts(tv_info_1, tv_info_2, tv_info_3, tv_info_4);
        bindOpenButton(open_btn_text_view);
        bindCancelButton(btn_cancel);

        // The window is read only after show(); the width set below replaces the width from
        // the params, which matters in landscape.
        CommenBaseDialog dialog = CommenMaterialDialog.createCommenDialog(activity, createDialog);
        dialog.show();
        Window window = dialog.getWindow();
        ConfigurationFrameLayout configurationFrameLayout = (CommonContainerLayout) dialog.findViewById(NPFog.d(2128602908));
        View contentLayout = dialog.findViewById(NPFog.d(2128602907));
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        Configuration cfg = activity.getResources().getConfiguration();
        // Landscape uses DisplayUtils.getScaledSize with factor 0.9; portrait uses the full screen
        // width.
        layoutParams.width = DisplayUtils.isLandscape(cfg) ? DisplayUtils.getScaledSize(activity, cfg, 0.9f) : DisplayUtils.getScreenWidth(activity);
        window.setAttributes(layoutParams);
        // The content's parent gets the same width, so the inner frame matches the window; if the
        // content, its parent or its params is missing, only the window is resized.
        if (contentLayout != null) {
            View parent = (View) contentLayout.getParent();
            if (parent != null) {
                ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
                if (parentParams != null) {
                    parentParams.width = layoutParams.width;
                    parent.setLayoutParams(parentParams);
                }
            }
        }
        // Repeats the same width fitting with the new configuration, so rotating while the dialog
        // is open resizes it again.
        configurationFrameLayout.setOnConfigurationChangeListener(new ViewConfigurationChangeListener() {
            @Override
            public void onViewConfigurationChanged(Configuration configuration) {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.width = DisplayUtils.isLandscape(configuration) ? DisplayUtils.getScaledSize(activity, configuration, 0.9f) : DisplayUtils.getScreenWidth(activity);
                window.setAttributes(layoutParams);
                if (contentLayout != null) {
                    View parent = (View) contentLayout.getParent();
                    if (parent != null) {
                        ViewGroup.LayoutParams parentParams = parent.getLayoutParams();
                        if (parentParams != null) {
                            parentParams.width = layoutParams.width;
                            parent.setLayoutParams(parentParams);
                        }
                    }
                }
            }
        });
    }

    /**
     * Title text has alpha 0xB3, 179 of 255 or about 70% opacity, in white on a dark theme and in
     * black otherwise.
     */
    protected void bindTitle(TextView title_text_view) {
        title_text_view.setText(R.string.visual_read_media_dialog_title);
        {
            int textColor = ThemeManager.getInstance().getTheme().isDark() ? 0xB3FFFFFF : 0xB3000000;
            title_text_view.setTextColor(textColor);
        }
    }

    /**
     * Text uses the theme colour, while the background choice tests isLightStyle rather than
     * isDark, so it follows a different theme flag than the other bind methods.
     */
    protected void bindCancelButton(TextView btn_cancel) {
        btn_cancel.setText(R.string.cancel);
        // bind text color
        btn_cancel.setTextColor(ThemeManager.getInstance().getTheme().getThemeColor());

        if (ThemeManager.getInstance().getTheme().isLightStyle()) {
            // Light style gets a black fill at alpha 0x26 (about 15%), the other branch a white
            // fill at alpha 0x33 (20%); both pass a transparent first colour and radius 10000.
            int btn_bg_color = 0x26000000;
            int corner_radius = 10000;

            btn_cancel.setBackground(DownloaderFactory.createRoundDrawable(Color.TRANSPARENT, btn_bg_color, corner_radius));
        } else {

            int btn_bg_color = 0x33FFFFFF;
            int corner_radius = 10000;

            btn_cancel.setBackground(DownloaderFactory.createRoundDrawable(Color.TRANSPARENT, btn_bg_color, corner_radius));

        }
    }

    /**
     * Only sets the label; the click listener is already attached in showRationale().
     */
    protected void bindOpenButton(TextView open_btn_text_view) {
        open_btn_text_view.setText(R.string.open);
    }

    protected void bindInfoTexts(TextView tv_info_1, TextView tv_info_2
            , TextView tv_info_3, TextView tv_info_4) {
        tv_info_1.setText(R.string.visual_read_media_dialog_info1);
        tv_info_2.setText(R.string.visual_read_media_dialog_info2);
        tv_info_3.setText(R.string.visual_read_media_dialog_info3);
        tv_info_4.setText(R.string.visual_read_media_dialog_info4);

        // All four lines share one colour: 0xB3FFFFFF on a dark theme, 0xB3000000 otherwise.
        boolean darkTheme = ThemeManager.getInstance().getTheme().isDark();
        int themeColour = darkTheme ? 0xB3FFFFFF : 0xB3000000;
        tv_info_1.setTextColor(themeColour);
        tv_info_2.setTextColor(themeColour);
        tv_info_3.setTextColor(themeColour);
        tv_info_4.setTextColor(themeColour);

    }

    /**
     * The tips label is fully opaque white or black, unlike the translucent title and info lines.
     */
    protected void bindTipsView(TextView tips_text_view) {
        tips_text_view.setText(R.string.tips);
        int textColor = ThemeManager.getInstance().getTheme().isDark() ? Color.WHITE : Color.BLACK;
        tips_text_view.setTextColor(textColor);
    }

    /**
     * Closes all dialogs before running the action, so the action starts with no CommenBaseDialog
     * showing; the runnable must be non-null.
     */
    public static void dismissAllAndRun(Runnable runnable, View clickedView) {
        CommenBaseDialog.dismissAll();
        runnable.run();
    }

    public static void dismissAllDialogs(View clickedView) {
        CommenBaseDialog.dismissAll();
    }
}
