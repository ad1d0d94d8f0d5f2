/*
 * Shows a bottom dialog offering to exit the app, whose main content comes from the exit layout
 * supplied by the ShowParams exit method. A single static instance is tracked: show replaces any
 * earlier one, and the dismiss paths clear it. When the content view is bound, both buttons are
 * wired, every view with an id is recoloured for day or night, and the container is filled with
 * the layout's view for the current orientation, a fill the container repeats on configuration
 * change. Confirm dismisses and runs the params' exit action, cancel only dismisses, and show and
 * dismiss are reported to AdEvents.
 */
package com.prisario.adv.dialog;

import adshow.ShowParams;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.resources.ColorIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.adv.dialog.base.BaseAdBottomDialog;
import com.prisario.adv.dialog.layout.ExitLayout;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.Logger;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.ThemeColor;
import com.mirezo.library.ViewUtils;
import com.lb.library.configuration.ConfigurationChangeListener;
import com.lb.library.configuration.ConfigurationFrameLayout;
import com.lb.library.view.ViewOutlineUtil;

import adsupport.AdEvents;

public class ExitAppDialog extends BaseAdBottomDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigurationChangeListener {

    private static ExitAppDialog sExitAppDialog;
    private final ShowParams mExitParams;
    private final Activity mActivity;
    /**
     * Its visibility is set from whether the exit layout produced a view.
     */
    private View mAdFlagView;

    private ConfigurationFrameLayout mContainerView;
    private ExitLayout mExitLayout;

    /**
     * mActivity and mExitLayout are assigned before prepareContentView; onBindContentView reads
     * both.
     */
    public ExitAppDialog(Activity activity, ShowParams params, ExitLayout exitLayout) {
        super(activity, params.toDialogParams());
        this.mExitParams = params;
        this.mActivity = activity;
        this.mExitLayout = exitLayout;
        prepareContentView();
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public static void show(Activity activity, ShowParams params) {
        // A finishing or destroyed activity gets no dialog and no exit action.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        dismissAll();
        // The layout may be null; onViewConfigurationChanged then leaves the container empty.
        ExitLayout exitLayout = params.getExitMethod().getExitLayout(activity, params);
        sExitAppDialog = new ExitAppDialog(activity, params, exitLayout);
        sExitAppDialog.show();
    }

    /**
     * Walks the tree under view and passes every view with a non-zero id to applyColorByTag, using
     * the flag as its night flag; views without an id are skipped.
     */
    private void applyColor(View view, boolean isVip) {
        ViewUtils.traverseViewTree(view, (view1, ignore) -> {
            if (view1.getId() != 0) {
                applyColorByTag(view1, view1.getId(), isVip);
            }
            return false;
        });
    }

    /**
     * Picks colors by matching the view id; the confirm and cancel branches read night mode from
     * mDialogConfig instead of the isNight argument, and text and card ids are cast, so a view of
     * another type under such an id throws.
     */
    private void applyColorByTag(View view, int tag, boolean isNight) {
        if (tag == RateViewIds.exitConfirmButton) {
            view.setBackground(DownloaderFactory.createRoundBackground(mDialogConfig.getBackgroundColor(), 0x33ffffff, 1000));
        } else if (tag == RateViewIds.cancelButton) {
            ((TextView) view).setTextColor(mDialogConfig.isNightMode() ? 0x99ffffff : 0x8a000000);
            ViewUtils.setViewBackground(view, DownloaderFactory.createRoundBackground(
                    mDialogConfig.isNightMode() ? 0x0dffffff : 0x0d000000,
                    mDialogConfig.isNightMode() ? 0x33ffffff : 0x26000000,
                    1000));
        } else if (tag == RateViewIds.lineView) {
            view.setBackgroundColor(isNight ? 0xfff1f1f1 : 0x99000000);
        } else if (tag == RateViewIds.titleText || tag == RateViewIds.subtitleText || tag == RateViewIds.summaryText
                || tag == RateViewIds.appNameText || tag == RateViewIds.contentText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.textPrimaryNight : ColorIds.textPrimaryDay
            ));
        } else if (tag == RateViewIds.descriptionText || tag == RateViewIds.detailText
                || tag == RateViewIds.infoText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.textSecondaryNight : ColorIds.textSecondaryDay
            ));
        } else if (tag == RateViewIds.actionButton || tag == RateViewIds.giftActionButton) {
            int px = DensityUtil.dp2px(view.getContext(), 40);
            ViewUtils.setViewBackground(view, DownloaderFactory.createRoundBackground(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.buttonNight : ColorIds.buttonDay
            ), 0x26ffffff, px));
        } else if (tag == RateViewIds.contentCard) {
            ((CardView) view).setCardBackgroundColor(isNight ? 0xff3a3a42 : 0xffffffff);
        } else if (tag == RateViewIds.placeholderView) {
            // INVISIBLE hides the placeholder but keeps its space in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        } else if (tag == RateViewIds.topPanel) {
            int radius = DensityUtil.dp2px(view.getContext(), 12);
            GradientDrawable background = new GradientDrawable();
            // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
            // bottom-left, so only the two top corners are rounded.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            background.setColor(isNight ? 0xff24242c : 0xffffffff);
            view.setBackground(background);
        } else if (tag == RateViewIds.adFlagView) {
            ViewOutlineUtil.clipToRoundRect(view, DensityUtil.dp2px(view.getContext(), 12));
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override protected int getLayoutId() {
        return LayoutIds.exitAppDialog;
    }

    @Override protected void onBindContentView(View view) {
        mAdFlagView = view.findViewById(RateViewIds.adFlagView);
        mContainerView = view.findViewById(RateViewIds.container);
        mContainerView.setOnConfigurationChangeListener(this);
        findViewById(RateViewIds.exitConfirmButton).setOnClickListener(this);
        findViewById(RateViewIds.cancelButton).setOnClickListener(this);
        // The whole root is coloured first; onViewConfigurationChanged recolours again after
        // adding the exit view, so the added content also gets day or night colors.
        applyColor(mRootView, mDialogConfig.isNightMode());
        onViewConfigurationChanged(mActivity.getResources().getConfiguration());
    }

    @Override public void onClick(View v) {
        // Both buttons close the dialog before anything else; only the confirm button then runs
        // the exit action.
        dismissAll();
        if (RateViewIds.exitConfirmButton == v.getId()) {
            mExitParams.onExit(mActivity);
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {
        AdEvents.onDialogDismissed();
        // Clears the static slot only when it still points at this instance, so a newer dialog
        // shown in the meantime is kept.
        if (sExitAppDialog == this) {
            sExitAppDialog = null;
        }
    }

    @Override public void onShow(DialogInterface dialog) {
        AdEvents.onDialogShown();
    }

    public static void dismissAll() {
        try {
            if (sExitAppDialog != null) {
                sExitAppDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("RateDialog", e);
        } finally {
            // Runs even if dismiss threw, so the slot is never left pointing at a dialog that
            // failed to close.
            sExitAppDialog = null;
        }
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        // Old content is removed so each configuration change leaves only one exit view in the
        // container.
        mContainerView.removeAllViews();

        View exitView = mExitLayout == null ? null : mExitLayout.getContentView(ScreenUtils.getScreenOrientation(configuration));
        if (exitView != null) {
            mContainerView.addView(exitView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Colouring starts from the container's parent, which must be a ViewGroup, so the
            // newly added views are covered.
            applyColor((ViewGroup) mContainerView.getParent(), mDialogConfig.isNightMode());
        }
        ViewUtils.setGoneOrVisible(mAdFlagView, exitView == null);
    }
}
