/*
 * Base AlertDialog that sets up its window in onCreate from overridable hooks: position,
 * animation, dim amount, width, soft-input state and a background taken from the current theme.
 * Subclasses give the view through getContentView, which onCreate calls once. If that view's
 * root_layout is a ConfigurationLinearLayout, the dialog width is recalculated on every
 * configuration change. Only the one-argument constructor, when given a WindowHost context,
 * creates an ImmersiveController. That controller applies window flags in onCreate and hides the
 * navigation bar after each show.
 */
package com.prisario.gallery.base;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import app.window.ImmersiveController;
import app.window.WindowHost;

import com.prisario.gallery.dialog.ShareDialogUtils;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.ScreenUtils;
import com.lb.library.configuration.ConfigurationLinearLayout;
import com.lb.library.configuration.ViewConfigurationListener;

import theme.ThemeManager;

import photo.hd.video.beauty.camera.R;

public abstract class BaseDialog extends AlertDialog {
    protected Context mContext;
    protected View mContentView;
    /**
     * Set only by the one-argument constructor for a WindowHost context, and null otherwise. The
     * null checks in onCreate and show depend on this.
     */
    protected ImmersiveController dnControl;

    protected abstract View getContentView();

    protected boolean isMatchWidth() {
        return false;
    }

    /**
     * A WindowHost context is cast to BaseGalleryActivity, so it must be one. getGravity, and so
     * isBottom, runs here during construction, before any subclass fields are set.
     */
    protected BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        if (context instanceof WindowHost) {
            this.dnControl = new ImmersiveController((BaseGalleryActivity) context, getGravity());
        }
    }

    /**
     * The themed constructor never creates an ImmersiveController, so these dialogs get no
     * immersive handling.
     */
    protected BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public int getGravity() {
        // 80 is Gravity.BOTTOM and 17 is Gravity.CENTER. onCreate itself uses
        // ShareDialogUtils.dialogGravity for non-bottom dialogs, not this value.
        return isBottom() ? 80 : 17;
    }

    protected int getWindowAnimations() {
        return isBottom() ? R.style.dialog_bottom_anim_style : R.style.libfile_dialog_anim_scale_style;
    }

    protected boolean isBottom() {
        return true;
    }

    @Override
    public void dismiss() {
        try {
            // Any exception from the platform dismiss is printed and swallowed, so callers never
            // see a failure from dismissal.
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isShowSoftInput() {
        return false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        if (window != null) {
            // Full-width dialogs get a plain white background, and all others get the current
            // theme's dialog background.
            window.setBackgroundDrawable(isMatchWidth() ? new ColorDrawable(Color.WHITE) : ThemeManager.getInstance().getCurrentTheme().getDialogBackground());
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = isBottom() ? Gravity.BOTTOM : ShareDialogUtils.dialogGravity;
            if (isBottom()) {
                // Bottom dialogs are raised 8 dp off the bottom edge. For example, at density 3.0
                // that is 24 px.
                attributes.y = DensityUtil.dp2px(getContext(), 8.0f);
            }
            attributes.dimAmount = getDimAmount();
            attributes.windowAnimations = getWindowAnimations();
            if (isMatchWidth()) {
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            }
            if (isShowSoftInput()) {
                // The keyboard opens with the dialog.
                attributes.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE;
            }
            window.setAttributes(attributes);
            // Clearing FLAG_ALT_FOCUSABLE_IM lets text fields in the dialog bring up the keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // isCanceledOnTouchOutside always returns true, so every dialog built on this class can be
        // cancelled.
        setCancelable(isCanceledOnTouchOutside());
        // getContentView must return a non-null view, because findViewById is called on it right
        // away.
        View contentView = getContentView();
        this.mContentView = contentView;
        View rootLayout = contentView.findViewById(R.id.root_layout);
        if (rootLayout instanceof ConfigurationLinearLayout) {
            ((ConfigurationLinearLayout) rootLayout).setOnConfigurationChangeListener(new ViewConfigurationListener() {
                @Override
                public void onViewConfigurationChanged(Configuration configuration) {
                    // On configuration change the width becomes the shorter screen side, so it
                    // looks the same in portrait and landscape, and the height stays wrap-content.
                    int min = Math.min(ScreenUtils.getScreenWidth(BaseDialog.this.mContext), ScreenUtils.getScreenHeight(BaseDialog.this.mContext));
                    if (BaseDialog.this.isMatchWidth()) {
                        min = WindowManager.LayoutParams.MATCH_PARENT;
                    }
                    BaseDialog.this.setWidthAndHeight(min, WindowManager.LayoutParams.WRAP_CONTENT);
                }
            });
        }
        setContentView(this.mContentView);
        if (this.dnControl != null) {
            // The immersive flags are applied after setContentView, once the window's decor has
            // been set up.
            this.dnControl.applyWindowFlags(window);
        }
    }

    /**
     * Does nothing when the dialog has no window.
     */
    public void setWidthAndHeight(int width, int height) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.width = width;
            attributes.height = height;
            window.setAttributes(attributes);
        }
    }

    private boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * Default dim behind the dialog. Subclasses may override it with a value from 0 to 1.
     */
    protected float getDimAmount() {
        return 0.2f;
    }

    @Override
    public void show() {
        // Navigation is hidden after super.show, so the change lands on the window that is now
        // visible. This repeats on every show.
        super.show();
        if (this.dnControl != null) {
            this.dnControl.hideNavigation(getWindow());
        }
    }
}
