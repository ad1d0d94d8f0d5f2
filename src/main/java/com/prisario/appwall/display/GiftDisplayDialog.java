/*
 * Shows one gift's content view, built by a ContentViewProvider, in a dialog and runs an optional
 * follow-up Runnable at most once. That runnable runs when the dialog is dismissed or when it
 * fails to show. A static field holds the current dialog so that dismissAll and isShown can reach
 * it. The content is rebuilt on each configuration change, picking the landscape or portrait view
 * and resizing the window. When the config hides the navigation bar, the window uses immersive
 * mode and is kept non-focusable while it is shown.
 */
package com.prisario.appwall.display;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.resources.EmojiResIds;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.model.display.BaseGiftDialogHelper;
import com.prisario.appwall.model.display.BaseLocalGiftDialogHelper;
import com.prisario.appwall.model.display.ContentViewProvider;
import com.prisario.appwall.util.AppWallLog;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.configuration.OnConfigurationChangeListener;

import gift.LocalGiftEntity;

import appwall.AppWallTracker;

import ads.config.AdsManager;
import adsupport.AdEvents;

public class GiftDisplayDialog extends Dialog implements DialogInterface.OnDismissListener, OnConfigurationChangeListener, DialogInterface.OnShowListener {
    /**
     * Holds the dialog set by showDialog or onShow; onDismiss clears it only when it still points
     * at that dialog.
     */
    private static GiftDisplayDialog sGiftDisplayDialog;
    private final ConfigurationFrameLayout mContentView;
    private final ContentViewProvider mGiftDialogHelper;
    /**
     * Cleared after it runs, so the follow-up cannot fire twice even though dismissAll and
     * onDismiss both call executeThenOperation.
     */
    private Runnable mRunnable;
    private boolean mHiddenNavigationBar = false;

    public GiftDisplayDialog(Context context, ContentViewProvider helper, Runnable runnable) {
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
        mRunnable = runnable;
        mGiftDialogHelper = helper;
        mContentView = new ConfigurationFrameLayout(context);
        mContentView.setOnConfigurationChangeListener(this);
        mHiddenNavigationBar = AppWallManager.getInstance().getConfig().isNavigationBarHidden();
        if (mHiddenNavigationBar)
            StatusBarUtils.enableImmersiveMode(getWindow());
        // The content is built before setContentView, so the container already holds the view for
        // the current orientation.
        onViewConfigurationChanged(context.getResources().getConfiguration());
        setContentView(mContentView);
        setOnDismissListener(this);
        setOnShowListener(this);
        AppWallTracker.trackCount(context, 0, 0);
    }

    public static void dismissAll() {
        if (sGiftDisplayDialog != null) {
            // The follow-up runs before dismiss, so onDismiss later finds it null. If dismiss
            // throws, the static field is left set.
            sGiftDisplayDialog.executeThenOperation();
            try {
                sGiftDisplayDialog.dismiss();
                sGiftDisplayDialog = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void executeThenOperation() {
        if (mRunnable != null) {
            mRunnable.run();
            mRunnable = null;
        }
    }

    public static boolean isShown() {
        try {
            // Any exception from isShowing is reported as not shown.
            return sGiftDisplayDialog != null && sGiftDisplayDialog.isShowing();
        } catch (Exception e) {
            return false;
        }
    }

    private void setupWindow(Window window) {
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is 90% of the scaled screen width, the height wraps the content, and the
        // background is dimmed by half.
        lp.width = ScreenUtils.getScaledScreenWidth(getContext(), 0.9f);
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.horizontalMargin = 0;
        lp.dimAmount = 0.5f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(EmojiResIds.gift_dialog_background);
    }

    public static void showDialog(Context context, GiftEntity gift, Runnable runnable) {
        showDialog(context, BaseGiftDialogHelper.create(context, gift), runnable);
    }

    public static void showDialog(Context context, LocalGiftEntity localGift, Runnable runnable) {
        showDialog(context, BaseLocalGiftDialogHelper.create(context, localGift), runnable);
    }

    public static void showDialog(Context context, ContentViewProvider giftDialogHelper, Runnable runnable) {
        if (context != null) {
            GiftDisplayDialog dialog = null;
            try {
                dialog = new GiftDisplayDialog(context, giftDialogHelper, runnable);
                // The dialog is stored before show; onShow assigns it only when the field is
                // empty, so this order decides which dialog is tracked.
                sGiftDisplayDialog = dialog;
                dialog.show();
                AdsManager.addShownCount(1);
            } catch (Exception e) {
                AppWallLog.error("GiftDisplayDialog", e);
                // On failure the runnable is detached from the dialog and run directly below. A
                // later dismiss then cannot run it a second time, and the static field is
                // released.
                if (dialog != null) {
                    dialog.mRunnable = null;
                    if (sGiftDisplayDialog == dialog)
                        sGiftDisplayDialog = null;
                }
                // The caller's follow-up still runs when the dialog cannot be built or shown.
                if (runnable != null)
                    runnable.run();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AdEvents.onDialogDismissed();
        // This clears the static field only if it points to this dialog.
        if (sGiftDisplayDialog == this)
            sGiftDisplayDialog = null;
        // The follow-up runs after the static field is cleared, so it sees no current dialog.
        executeThenOperation();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        AdEvents.onDialogShown();
        // Covers a dialog shown without going through showDialog, so dismissAll can still reach
        // it.
        if (sGiftDisplayDialog == null) {
            sGiftDisplayDialog = this;
        }
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        if (getWindow() != null) {
            mContentView.removeAllViews();
            // Any old content is removed first, then a new view is requested for the current
            // orientation and placed at full width with wrapped height.
            View contentView = mGiftDialogHelper.getContentView(ScreenUtils.isLandscape(configuration));
            mContentView.addView(contentView,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = getWindow();
            if (window != null) {
                WindowManager.LayoutParams lp = window.getAttributes();
                // The width is recomputed at 90% from the new configuration rather than from the
                // screen size measured earlier.
                lp.width = ScreenUtils.getScaledConfigWidth(getContext(), configuration, 0.9f);
                window.setAttributes(lp);
            }
        }
    }

    @Override
    public void show() {
        Window window = getWindow();
        // When the navigation bar is hidden, the window is made non-focusable during super.show
        // and focusable again right after. This is a common Android pattern for keeping immersive
        // mode when a dialog appears.
        if (window != null && mHiddenNavigationBar)
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        super.show();
        if (window != null && mHiddenNavigationBar)
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        // setupWindow runs after show, resetting the width, dim and background on the live window.
        if (getWindow() != null)
            setupWindow(getWindow());
    }
}
