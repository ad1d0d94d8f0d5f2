/*
 * A base dialog fragment tied to a host activity of type T that sizes and places its window,
 * styles the system bars and guards showing and dismissing against saved state. onAttach stores
 * the activity and its orientation, and onCreate picks the no-title style. When the dialog is
 * built, onGetLayoutInflater applies bar flags through requestRefreshSystemUI. Each onStart then
 * writes gravity, size, dim, soft-input mode and animation from the overridable getters through
 * resetWindowLayoutParams. mDestroyed is false from onCreate or onViewCreated until onDestroyView,
 * and loadData checks it so results that arrive after the view is gone are dropped.
 */
package com.prisario.base.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.mirezo.library.ColorUtils;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ViewUtils;

import app.res.ResIdsSecondary;

import app.tasks.RunnableQueue;

import task.ThreadPools;

public abstract class BDialog<T extends BActivity> extends DialogFragment {
    protected T mActivity;
    protected boolean mLandscape;
    /**
     * Starts true, so isDestroyed reports destroyed until onCreate or onViewCreated clears it;
     * onDestroyView sets it back.
     */
    private boolean mDestroyed = true;
    /**
     * Extra listener called after the framework's own onDismiss handling; null means none.
     */
    private DialogInterface.OnDismissListener mOnDismissListener;

    public BDialog() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Unchecked cast: the host activity must be a T, otherwise a ClassCastException is thrown
        // here.
        this.mActivity = (T) activity;
        // Starting orientation, compared with each later configuration in onConfigurationChanged.
        this.mLandscape = ScreenUtils.isLandscape(mActivity.getResources().getConfiguration());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        boolean landscape = ScreenUtils.isLandscape(newConfig);
        // Only a real portrait/landscape flip resizes the window; other configuration changes
        // leave it as it is.
        if (mLandscape != landscape) {
            mLandscape = landscape;
            Window window = this.getDialog().getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    // Size is recomputed from the new configuration because getWidth can depend on
                    // screen width; gravity, dim and animation set in onStart are kept.
                    attributes.width = this.getWidth(newConfig);
                    attributes.height = this.getHeight(newConfig);
                    window.setAttributes(attributes);
                }
            }

            // Runs after the resize and also when no window exists, so subclasses hear about every
            // orientation flip.
            this.onScreenOrientationChanged(landscape);
        }

    }

    protected void onScreenOrientationChanged(boolean landscape) {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The framework reads the theme through getTheme when it builds the dialog, so the
        // override below can still replace this one.
        this.setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
        this.setShowsDialog(true);
        this.setCancelable(true);
        this.mDestroyed = false;
    }

    @Override
    public int getTheme() {
        // When transparent bars are requested, this replaces the Holo theme passed to setStyle in
        // onCreate.
        return isTransparentSystemBarStyle() ? ResIdsSecondary.themeTransparent : super.getTheme();
    }

    /**
     * 设置状态栏透明
     */
    protected boolean isTransparentSystemBarStyle() {
        return false;
    }

    /**
     * Applied to the dialog in every onStart; return false to keep taps outside the dialog from
     * closing it.
     */
    protected boolean isCanceledOnTouchOutside() {
        return true;
    }

    /**
     * The default 0 is fully transparent as an ARGB int, and isNavigationBarWhite derives the
     * bar's lightness from it.
     */
    public int getNavigationBarColor() {
        return 0;
    }

    public boolean isNavigationBarsHidden() {
        return false;
    }

    public boolean isNavigationTransparent() {
        return false;
    }


    @Override
    public LayoutInflater onGetLayoutInflater(Bundle bundle) {
        LayoutInflater inflater = super.onGetLayoutInflater(bundle);
        // super builds the dialog when showsDialog is true, so getDialog is normally non-null here
        // and the bar flags are set before the content view is inflated.
        this.requestRefreshSystemUI();
        return inflater;
    }

    /**
     * Default 0 also drives isStatusBarWhite, so overriding the color alone changes that flag too.
     */
    protected int getStatusBaColor() {
        return 0;
    }

    /**
     * Does nothing until both the dialog and its window exist; call again after changing bar
     * colors to reapply them.
     */
    public void requestRefreshSystemUI() {
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                setSystemUiFlags(dialog, window);
            }
        }
    }

    protected void setSystemUiFlags(Dialog dialog, Window window) {
        if (isTransparentSystemBarStyle()) {
            // Icon styling follows the lightness of the chosen colors through isStatusBarWhite and
            // isNavigationBarWhite unless those are overridden.
            StatusBarUtils.applyBarStyle(window, this.isStatusBarWhite(), getStatusBaColor(), isNavigationTransparent(),
                    isNavigationBarWhite(), getNavigationBarColor());
        }
        if (this.isNavigationBarsHidden()) {
            View decorView = window.getDecorView();
            // The visibility and window flags hide the navigation bars. onStart clears
            // FLAG_NOT_FOCUSABLE again once the window is shown.
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
    }

    protected boolean isStatusBarWhite() {
        return ColorUtils.isLightColor(this.getStatusBaColor());
    }

    public boolean isNavigationBarWhite() {
        return ColorUtils.isLightColor(this.getNavigationBarColor());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                if (attributes != null) {
                    // Params are rewritten on every start, so returning to the dialog restores the
                    // size, gravity and dim from the getters.
                    resetWindowLayoutParams(attributes);
                    window.setAttributes(attributes);
                }

                if (this.isNavigationBarsHidden()) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                }

                // A transparent window background leaves the visible shape to the drawable applied
                // in onViewCreated.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(this.isCanceledOnTouchOutside());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // onCreate does not run again when only the view is recreated, so the flag is cleared here
        // as well.
        this.mDestroyed = false;
        // A subclass can return an inner view so the background goes on it instead of the root.
        View backgroundView = getApplyBackgroundView(view);
        this.applyDialogBackground(backgroundView);
        super.onViewCreated(view, bundle);
    }

    protected View getApplyBackgroundView(View view) {
        return view;
    }

    protected void applyDialogBackground(View view) {
        ViewUtils.setViewBackground(view, this.createBackgroundDrawable());
    }

    /**
     * Supplies the dialog's visible background, which applyDialogBackground sets on the chosen
     * view.
     */
    protected abstract Drawable createBackgroundDrawable();


    protected void resetWindowLayoutParams(WindowManager.LayoutParams layoutParams) {
        layoutParams.gravity = getGravity();
        // Width and height come from the activity's current configuration, the same values
        // onConfigurationChanged uses after a flip.
        Configuration configuration = this.mActivity.getResources().getConfiguration();
        layoutParams.width = getWidth(configuration);
        layoutParams.height = getHeight(configuration);
        layoutParams.horizontalMargin = 0;
        layoutParams.dimAmount = getDimAmount();
        int softInputMode = getSoftInputMode();
        // -1 from getSoftInputMode means keep the window's existing soft-input mode.
        if (softInputMode != -1) {
            layoutParams.softInputMode = softInputMode;
        }

        layoutParams.windowAnimations = getWindowAnimations();
    }

    /**
     * 0.35 dims the content behind the dialog to 35 percent; 0 would not dim and 1 would black it
     * out fully.
     */
    protected float getDimAmount() {
        return 0.35F;
    }

    protected int getWindowAnimations() {
        // isBottom switches animation, gravity and width together, so a subclass changes all three
        // by overriding just that method.
        return this.isBottom() ? ResIdsSecondary.animationBottom : ResIdsSecondary.animationCenter;
    }

    protected int getGravity() {
        return this.isBottom() ? Gravity.BOTTOM : Gravity.CENTER;
    }

    protected int getWidth(Configuration configuration) {
        // Bottom dialogs span the full width; centered ones use the ScreenUtils width for a 0.9
        // factor.
        return this.isBottom() ? WindowManager.LayoutParams.MATCH_PARENT
                : ScreenUtils.getScaledScreenWidth(this.mActivity, configuration, 0.9F);
    }

    protected int getHeight(Configuration configuration) {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected boolean isBottom() {
        return false;
    }

    protected int getSoftInputMode() {
        return -1;
    }

    @Override
    public void dismiss() {
        // Routed through dismissAllowingStateLoss so both dismiss calls follow the same deferral
        // rule.
        this.dismissAllowingStateLoss();
    }

    @Override
    public void dismissAllowingStateLoss() {
        // With no attached activity the call is dropped entirely.
        if (this.mActivity != null) {
            if (!this.mActivity.isAfterSaveInstanceState()) {
                this.safeDismiss();
            } else {
                // After the activity has saved its state, dismissal waits until it resumes; the
                // tag carries the class name, so each dialog class gets its own tag.
                this.mActivity.runAfterResumed(new RunnableQueue.TaggedTask("dismiss-" + this.getClass().getName()) {
                    @Override
                    public void run() {
                        safeDismiss();
                    }
                }, true);
            }
        }

    }

    protected void safeDismiss() {
        // Calls the framework method directly, bypassing the override above so the deferral is not
        // repeated.
        super.dismissAllowingStateLoss();
    }

    protected FragmentManager getActivityFragmentManager() {
        return this.mActivity.getSupportFragmentManager();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing is skipped without error when state is saved, where committing the transaction
        // would throw IllegalStateException.
        if (!manager.isStateSaved()) {
            super.show(manager, tag);
        }
    }

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        // Returns empty extras in place of the framework default, so view models created here get
        // none of the fragment's default creation data.
        return CreationExtras.Empty.INSTANCE;
    }

    public boolean isDestroyed() {
        return this.mDestroyed;
    }

    @Override
    public Context getContext() {
        // Returns the field set in onAttach, so it is null before the fragment attaches.
        return this.mActivity;
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        // -1 means the dialog was not shown; otherwise the framework's commit id is returned.
        return this.mActivity != null && !this.mActivity.isAfterSaveInstanceState() ? super.show(transaction, tag) : -1;
    }

    @Override
    public void onDestroyView() {
        // Set before super so background work checking isDestroyed stops as early as possible.
        this.mDestroyed = true;
        super.onDestroyView();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        // Called after super so the framework's own dismiss bookkeeping is done before the
        // listener runs.
        if (this.mOnDismissListener != null) {
            this.mOnDismissListener.onDismiss(dialogInterface);
        }

    }

    @Override
    public void showNow(FragmentManager manager, String tag) {
        // Same saved-state guard as show, for the synchronous variant.
        if (!manager.isStateSaved()) {
            super.showNow(manager, tag);
        }
    }

    protected void loadData() {
        loadData(null);
    }

    /**
     * The result is checked against isDestroyed before loading, before posting and again on the UI
     * thread, because the view can be destroyed at any point while the IO thread runs; with no
     * activity the result is dropped.
     */
    protected void loadData(final Object param) {
        ThreadPools.getIoExecutor().execute(() -> {
            if (!isDestroyed()) {
                Object result = loadDataInBackgroundThread(param);
                if (!isDestroyed() && mActivity != null) {
                    mActivity.runOnUiThread(() -> {
                        if (isDestroyed()) {
                            return;
                        }
                        onDataLoaded(param, result);
                    });
                }
            }
        });
    }

    /**
     * Runs on an IO pool thread; the default returns null, which is still passed to onDataLoaded.
     */
    protected Object loadDataInBackgroundThread(Object param) {
        return null;
    }

    protected void onDataLoaded(Object param, Object result) {
    }
}
