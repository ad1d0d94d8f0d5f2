/*
 * A full-screen dialog that hosts a layout from a subclass inside a shared bottom container. The
 * constructor picks a dark or light theme from the config's translucent flag. A subclass then
 * calls prepareContentView, which builds the shell once, swaps in the layout from getLayoutId and
 * hands it to onBindContentView. show applies setupWindow after the window is shown, so the window
 * attributes are set on every show. getNavigationBarColor and setupWindow are hooks that
 * subclasses can override.
 */
package com.prisario.adv.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.prisario.adv.DialogTheme;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ViewUtils;
import com.welmerix.common.view.translucent.TranslucentBarFrameLayout;

import app.adconfig.DialogConfig;

/**
 * @ClassName BaseAdBottomDialog
 * @Description 底部对话框的基类，由子类调用prepareContentView函数来填充getLayoutId提供的内容布局
 */
public abstract class BaseAdBottomDialog extends Dialog {
    /**
     * Read only at two points: in the constructor for the theme, and on the first
     * prepareContentView for bar styling.
     */
    protected final DialogConfig mDialogConfig;
    protected View mRootView;
    protected TranslucentBarFrameLayout mBottomContainer;


    public BaseAdBottomDialog(Context context, DialogConfig dialogConfig) {
        super(context, dialogConfig.isTranslucent() ? DialogTheme.DARK : DialogTheme.LIGHT);
        mDialogConfig = dialogConfig;
    }

    /**
     * The first call builds and attaches the shell. Each later call keeps the shell and only
     * replaces the container's child, so a subclass can call it again to rebuild its content.
     */
    protected final void prepareContentView() {
        if (mRootView == null) {
            mRootView = getLayoutInflater().inflate(LayoutIds.bottomDialog, null);
            mRootView.findViewById(RateViewIds.closeButton).setOnClickListener(v -> dismiss());
            mBottomContainer = mRootView.findViewById(RateViewIds.bottomContainer);
            ViewUtils.setTouchInterceptEnabled(mBottomContainer, true);
            setContentView(mRootView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (mDialogConfig.isTranslucent()) {
                Window window = getWindow();
                if (window != null) {
                    // Runs only on the first build and only in translucent mode. The config's
                    // dark-status-bar flag is passed negated, and the container takes its bar
                    // color from getNavigationBarColor.
                    StatusBarUtils.applyBarStyle(window, false,
                            Color.TRANSPARENT, true,
                            !mDialogConfig.isDarkStatusBar(), 0);
                    mBottomContainer.setNavigationBarColor(getNavigationBarColor());
                }
            }
        } else {
            mBottomContainer.removeAllViews();
        }
        // Inflated with no parent, so the FrameLayout params set here decide its size: full width,
        // with a height that wraps the content.
        View content = getLayoutInflater().inflate(getLayoutId(), null);
        mBottomContainer.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        onBindContentView(content);
    }

    protected int getNavigationBarColor() {
        return Color.TRANSPARENT;
    }

    /**
     * Makes the window fill the screen over a transparent background, with a 0.6 dim behind it and
     * no window animation.
     */
    protected void setupWindow(Window window) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.horizontalMargin = 0;
        attributes.dimAmount = 0.6f;
        attributes.windowAnimations = 0;
        window.setAttributes(attributes);
    }

    @Override
    public void show() {
        super.show();
        if (getWindow() != null) {
            setupWindow(getWindow());
        }
    }

    protected abstract void onBindContentView(View content);

    protected abstract int getLayoutId();

}
