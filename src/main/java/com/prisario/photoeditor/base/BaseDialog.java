/*
 * Base for BDialog dialogs that draws a rounded white background and takes its system-bar settings
 * from the host activity. Each NavigationBarColorProvider query returns the activity's answer when
 * it implements that interface, and a fixed default otherwise. setSystemUiFlags turns those
 * answers into fullscreen, cutout, immersive and bar-icon settings on the given window. ViewModel
 * creation receives no extras.
 */
package com.prisario.photoeditor.base;

import app.animation.DrawableUtils;
import app.systembar.NavigationBarColorProvider;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Window;

import androidx.lifecycle.viewmodel.CreationExtras;

import com.prisario.base.activity.BActivity;
import com.prisario.base.activity.BDialog;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.StatusBarUtils;

public abstract class BaseDialog extends BDialog<BActivity> implements NavigationBarColorProvider {


    @Override
    protected Drawable createBackgroundDrawable() {
        // The fill -1 is opaque white as an ARGB int, and the 14 dp corner radius is converted to
        // pixels for the activity's density.
        return DrawableUtils.createRoundedDrawable(-1, DensityUtil.dpToPx(this.mActivity, 14.0f));
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public boolean hideNavigationBar() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).hideNavigationBar();
        }
        return false;
    }

    @Override
    public boolean hideStatusBar() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).hideStatusBar();
        }
        return false;
    }

    @Override
    public boolean isBlackNavigationIcon() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).isBlackNavigationIcon();
        }
        // Follows navigationBarColor, so with no provider activity the white default yields dark
        // icons.
        return ColorUtils.isLightColor(navigationBarColor());
    }

    @Override
    public boolean isBlackStatusIcon() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).isBlackStatusIcon();
        }
        return true;
    }

    @Override
    public int navigationBarColor() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).navigationBarColor();
        }
        return Color.WHITE;
    }

    @Override
    protected void setSystemUiFlags(Dialog dialog, Window window) {
        // Same order as BaseBottomSheetDialog: fullscreen from hideStatusBar, cutout mode always
        // on, immersive from hideNavigationBar, then the icon shades.
        StatusBarUtils.setFullscreen(window, hideStatusBar());
        StatusBarUtils.setDisplayCutoutMode(window, true);
        StatusBarUtils.setImmersiveMode(window, hideNavigationBar());
        StatusBarUtils.applyBarStyle(window, isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
    }

    @Override
    public int statusBarColor() {
        if (this.mActivity instanceof NavigationBarColorProvider) {
            return ((NavigationBarColorProvider) this.mActivity).statusBarColor();
        }
        // Returns 0 when the activity gives no status bar colour.
        return 0;
    }

}
