/*
 * Base for bottom-sheet dialogs whose content comes from a subclass layout and whose system-bar
 * settings follow the host activity. The constructor inflates getLayoutId, sizes the root from
 * getWidth and getHeight, paints createBackground and calls bindView before setting the content.
 * On attach it stops the sheet's container and coordinator from fitting system windows, applies an
 * optional soft-input mode and sets the bar flags. onStart opens the sheet fully, and the flags
 * are set again whenever the window regains focus. Each bar query uses the activity's answer when
 * it implements NavigationBarColorProvider, and a local default otherwise.
 */
package com.prisario.photoeditor.base;

import app.animation.DrawableUtils;
import app.resources.ResourceIds;
import app.resources.ResourceIdsExtra;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.welmerix.common.view.translucent.TranslucentBarHost;
import com.mirezo.library.ColorUtils;
import com.mirezo.library.StatusBarUtils;

import app.systembar.NavigationBarColorProvider;

public abstract class BaseBottomSheetDialog extends BottomSheetDialog implements NavigationBarColorProvider {
    protected AppCompatActivity mActivity;

    public BaseBottomSheetDialog(Context context) {
        super(context, ResourceIdsExtra.bottomSheetDialogTheme);
        // The context must be an AppCompatActivity, or this cast throws.
        this.mActivity = (AppCompatActivity) context;
        // getLayoutId, the size getters, createBackground and bindView all run from this
        // constructor, before any subclass field initializers, so their overrides must not depend
        // on subclass fields.
        View rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        if (rootView instanceof TranslucentBarHost) {
            TranslucentBarHost host = (TranslucentBarHost) rootView;
            host.setWindow(this);
            // Navigation-bar padding and inset consumption are both turned on only when the
            // navigation bar stays visible.
            host.setAllowNavigationBarPadding(!hideNavigationBar());
            host.setConsumeSystemWindowInsets(!hideNavigationBar());
        }
        rootView.setLayoutParams(new ViewGroup.LayoutParams(getWidth(), getHeight()));
        rootView.setBackground(createBackground());
        bindView(rootView);
        setContentView(rootView);
    }

    protected Drawable createBackground() {
        int backgroundRadius = getBackgroundRadius();
        // Only the top corners are rounded.
        float[] radii = new float[]{(float) backgroundRadius, (float) backgroundRadius, (float) backgroundRadius, (float) backgroundRadius, 0.0f, 0.0f, 0.0f, 0.0f};
        return DrawableUtils.createRoundedDrawableWithRadii(getBackgroundColor(), radii);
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
        // Derived from navigationBarColor, so overriding that colour also changes the icon shade.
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
        // That light colour makes the default navigation icons dark.
        return Color.WHITE;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = getWindow();
        if (window != null) {
            View decorView = window.getDecorView();
            decorView.findViewById(ResourceIds.sheetContainer).setFitsSystemWindows(false);
            decorView.findViewById(ResourceIds.sheetCoordinator).setFitsSystemWindows(false);
            WindowManager.LayoutParams attributes = window.getAttributes();
            if (attributes != null) {
                int softInputMode = getSoftInputMode();
                // -1 is getSoftInputMode's default and means the window's current mode is left as
                // it is.
                if (softInputMode != -1) {
                    attributes.softInputMode = softInputMode;
                }
                window.setAttributes(attributes);
            }
        }
        setSystemUiFlags();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 3 is BottomSheetBehavior's expanded state, and skipCollapsed makes a drag down hide the
        // sheet instead of stopping at the peek height.
        getBehavior().setState(3);
        getBehavior().setSkipCollapsed(true);
    }

    @Override
    public void onWindowFocusChanged(boolean focused) {
        super.onWindowFocusChanged(focused);
        // The flags are set again each time focus returns, in addition to the call from
        // onAttachedToWindow.
        if (focused) {
            setSystemUiFlags();
        }
    }

    protected void setSystemUiFlags() {
        StatusBarUtils.setFullscreen(getWindow(), hideStatusBar());
        StatusBarUtils.setDisplayCutoutMode(getWindow(), true);
        StatusBarUtils.setImmersiveMode(getWindow(), hideNavigationBar());
        StatusBarUtils.applyBarStyle(getWindow(), isBlackStatusIcon(), 0, true, isBlackNavigationIcon(), 0);
    }

    @Override
    public int statusBarColor() {
        // Returns 0 when the activity gives no status bar colour.
        return this.mActivity instanceof NavigationBarColorProvider ? ((NavigationBarColorProvider) this.mActivity).statusBarColor() : 0;
    }


    protected abstract void bindView(View view);

    protected int getBackgroundColor() {
        return Color.WHITE;
    }

    protected int getBackgroundRadius() {
        return 0;
    }

    protected int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /**
     * The layout is inflated in the constructor; if its root is a TranslucentBarHost, it also
     * receives the dialog and the inset settings.
     */
    protected abstract int getLayoutId();

    /**
     * Return -1 to keep the window's current soft-input mode.
     */
    protected int getSoftInputMode() {
        return -1;
    }

    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }
}
