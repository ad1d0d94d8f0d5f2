/*
 * Builds parameter sets for two dialog looks, reading the current ColorTheme to choose night or
 * day drawables and colors. createBottomDialog fills in a bottom-anchored sheet with its own
 * layout, button colors and navigation bar colors. createCameraDialog tints a single background
 * drawable and sets only cancel and dim behavior. The theme must be a ColorTheme, or the cast
 * throws a ClassCastException.
 */
package app.camera;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.theme.ColorTheme;

import com.mirezo.library.DensityUtil;
import com.lb.library.dialog.CommenMaterialDialog;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public abstract class DialogStyles {
    public static CommenMaterialDialog.MaterialDialogParams createBottomDialog(Context context) {
        boolean night = ((ColorTheme) ThemeManager.getInstance().getTheme()).isDark();
        CommenMaterialDialog.MaterialDialogParams dialogParams = CommenMaterialDialog.MaterialDialogParams.createParams(context, true);
        Resources res = context.getResources();
        dialogParams.background = res.getDrawable(night ? R.drawable.shape_bottom_dialog_night_bg : R.drawable.shape_bottom_dialog_day_bg);
        // The back key can cancel the dialog, but a touch outside cannot, because
        // isCancelOnTouchOutside is set to false below.
        dialogParams.isCancelable = true;
        dialogParams.positiveTextColor = Color.WHITE;
        dialogParams.negativeTextColor = night ? Color.WHITE : res.getColor(R.color.dialog_cancel_text_color);
        // Button text size is converted from 16 dp to pixels for this context's screen density.
        dialogParams.buttonTextSize = DensityUtil.dp2px(context, 16f);
        dialogParams.titleColor = night?Color.WHITE:res.getColor(R.color.black_primary);
        dialogParams.messageColor = night?Color.WHITE:res.getColor(R.color.black_primary);
        dialogParams.layoutId = R.layout.bottom_material_dialog_layout;
        dialogParams.gravity = Gravity.BOTTOM;
        dialogParams.negativeBackground = res.getDrawable(
                night ? R.drawable.dialog_cancel_btn_bg_night : R.drawable.dialog_cancel_btn_bg);
        dialogParams.positiveBackground = res.getDrawable(
                night ? R.drawable.dialog_confirm_btn_bg: R.drawable.dialog_confirm_btn_bg);
        dialogParams.dimAmount = 0.5f;
        dialogParams.isCancelOnTouchOutside = false;
        // The navigation bar matches the dialog background: the night background color at night
        // and white by day. lightNavigationBar is set only in day mode, when the bar is white.
        dialogParams.navigationBarColor = night ? res.getColor(R.color.dialog_background_night_color) : Color.WHITE;
        dialogParams.lightNavigationBar = !night;
        return dialogParams;
    }

    public static CommenMaterialDialog.MaterialDialogParams createCameraDialog(Context context) {
        Resources res = context.getResources();
        boolean night = ((ColorTheme) ThemeManager.getInstance().getTheme()).isDark();
        CommenMaterialDialog.MaterialDialogParams dialogParams = CommenMaterialDialog.MaterialDialogParams.createParams(context);
        Drawable bg = res.getDrawable(R.drawable.camera_dialog_background);
        // LightingColorFilter multiplies the drawable's colors: by white in day mode, which leaves
        // them unchanged, or by the night background color at night.
        LightingColorFilter filter = new LightingColorFilter(night ? res.getColor(R.color.dialog_background_night_color) : Color.WHITE, 1);
        bg.setColorFilter(filter);
        // This camera dialog keeps createParams layout and button settings and only sets
        // background, cancelable and dim.
        dialogParams.background = bg;
        dialogParams.isCancelable = true;
        dialogParams.dimAmount = 0.5f;
        return dialogParams;
    }

}
