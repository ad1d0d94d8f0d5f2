/*
 * Decides at exit time whether to show a bottom exit dialog carrying a ready native ad, a gift
 * entry from the app wall, or both, and shows it only when that content produces a view. The
 * chosen ExitLayout supplies the container's view for the current orientation, rebuilt on
 * configuration change, and every view with an id is coloured for day or night. A single static
 * instance is tracked and cleared on dismiss. Pressing exit dismisses the dialog and runs the
 * caller's exit action 50 ms later on TaskDispatcher; when nothing is shown, only the optional
 * no-ad report runs.
 */
package com.prisario.adv.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.prisario.adv.AdManagerHolder;
import app.resources.ColorIds;
import app.resources.EmojiResIds;
import app.resources.LayoutIds;
import app.resources.RateViewIds;
import com.prisario.adv.dialog.base.BaseAdBottomDialog;
import com.prisario.adv.dialog.layout.ExitAdmobLayout;
import com.prisario.adv.dialog.layout.ExitAdmobWithGiftLayout;
import com.prisario.adv.dialog.layout.ExitGiftLayout;
import com.prisario.adv.dialog.layout.ExitLayout;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.DensityUtil;
import com.mirezo.library.DownloaderFactory;
import com.mirezo.library.Logger;
import com.mirezo.library.ScreenUtils;
import com.mirezo.library.TaskDispatcher;
import com.mirezo.library.ThemeColor;
import com.mirezo.library.ViewUtils;
import com.lb.library.configuration.ConfigurationChangeListener;
import com.lb.library.configuration.ConfigurationFrameLayout;

import query.GiftQuery;
import adsupport.AdEvents;
import app.adconfig.DialogConfig;

public class ExitDialog extends BaseAdBottomDialog
        implements DialogInterface.OnDismissListener, View.OnClickListener, DialogInterface.OnShowListener, ConfigurationChangeListener {

    private static ExitDialog sExitDialog;
    private final Activity mActivity;
    /**
     * The caller's action, run 50 ms after the exit button is pressed; showExitDialog also runs it
     * at once when the activity is already ending.
     */
    private final Runnable mExitOperation;
    private final ExitLayout mExitLayout;
    private ConfigurationFrameLayout mContainerView;

    /**
     * mActivity and mExitLayout are assigned before prepareContentView; onBindContentView reads
     * both.
     */
    public ExitDialog(Activity activity, DialogConfig params, Runnable exitOperation, ExitLayout exitLayout) {
        super(activity, params);
        this.mExitOperation = exitOperation;
        this.mActivity = activity;
        this.mExitLayout = exitLayout;
        prepareContentView();
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    public static void showExitDialog(Activity activity, DialogConfig params, Runnable exitRunnable, boolean autoReport) {
        // A finishing or destroyed activity skips the dialog and exits straight away.
        if (activity.isFinishing() || activity.isDestroyed()) {
            exitRunnable.run();
            return;
        }
        // The exit-specific ad group is used when RequestBuilder has one configured; otherwise the
        // general native group is used.
        String exitAdId = AdmobIdGroup.NAME_ADMOB_NATIVE_EXIT;
        if (RequestBuilder.getGroup(AdmobIdGroup.NAME_ADMOB_NATIVE_EXIT) == null) {
            exitAdId = AdmobIdGroup.NAME_ADMOB_NATIVE;
        }

        boolean adReady = AdManagerHolder.getInstance().isAdReady(exitAdId);
        // An ad that is not ready is only requested for later; this call never waits for it.
        if (!adReady) {
            AdManagerHolder.getInstance().getAdLoader().preload(exitAdId);
        }
        GiftEntity giftEntity = (GiftEntity) AppWallManager.getInstance().getDataSource().query(new GiftQuery(true));
        boolean hasGift = giftEntity != null;
        // Layout choice: a ready ad plus a gift gives the combined layout, a ready ad alone gives
        // the ad layout, and a gift alone gives the gift layout.
        if (adReady || hasGift) {
            ExitLayout exitLayout;
            if (adReady) {
                exitLayout = hasGift ? new ExitAdmobWithGiftLayout(activity, exitAdId, giftEntity) : new ExitAdmobLayout(activity, exitAdId);
            } else {
                AdManagerHolder.getInstance().getAdLoader().preload(exitAdId);
                exitLayout = new ExitGiftLayout(activity, giftEntity);
            }

            sExitDialog = new ExitDialog(activity, params, exitRunnable, exitLayout);
            // Despite its name, hasGift is true whenever the layout added any view to the
            // container, so an empty layout keeps the dialog unshown.
            if (sExitDialog.hasGift()) {
                sExitDialog.show();
                return;
            }
        }
        // Reached when there is neither a ready ad nor a gift, or when the new dialog has no
        // content; dismissAll clears the slot, including a new instance left unshown, and the exit
        // action is not run here.
        dismissAll();
        if (autoReport) {
            AdEvents.onExitNoAd(activity);
        }
    }

    public static void dismissDialogInActivity(Activity activity) {
        try {
            // Matches on the stored activity field, and the slot is cleared here at once instead
            // of waiting for onDismiss.
            if (sExitDialog != null && sExitDialog.mActivity == activity) {
                sExitDialog.dismiss();
                sExitDialog = null;
            }
        } catch (Exception e) {
            Logger.e("RateDialog", e);
        }
    }

    public static void dismissAll() {
        try {
            if (sExitDialog != null) {
                sExitDialog.dismiss();
            }
        } catch (Exception e) {
            Logger.e("RateDialog", e);
        } finally {
            // The slot is cleared even if dismiss threw.
            sExitDialog = null;
        }
    }

    private void applyColor(View view, boolean isNight) {
        ViewUtils.traverseViewTree(view, (child, ignore) -> {
            if (child.getId() != 0) {
                applyColorByTag(child, child.getId(), isNight);
            }
            return false;
        });
    }

    /**
     * The app name, detail text, gift button and gift card ids get day colors in both modes, while
     * the exit button, title texts, description, action button, exit card and top panel follow
     * isNight.
     */
    private void applyColorByTag(View view, int tag, boolean isNight) {
        if (tag == RateViewIds.exitButton) {
            ((TextView) view).setTextColor(isNight ? 0xccffffff : 0x8a000000);
            view.setBackgroundResource(isNight ? EmojiResIds.exitButtonNight : EmojiResIds.exitButtonDay);
        } else if (tag == RateViewIds.lineView) {
            view.setBackgroundColor(isNight ? 0xfff1f1f1 : 0x99000000);
        } else if (tag == RateViewIds.titleText || tag == RateViewIds.subtitleText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.textPrimaryNight : ColorIds.textPrimaryDay
            ));
        } else if (tag == RateViewIds.appNameText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    ColorIds.textPrimaryDay
            ));
        } else if (tag == RateViewIds.descriptionText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.textSecondaryNight : ColorIds.textSecondaryDay
            ));
        } else if (tag == RateViewIds.detailText) {
            ((TextView) view).setTextColor(ThemeColor.resolveColor(view.getContext(),
                    ColorIds.textSecondaryDay
            ));
        } else if (tag == RateViewIds.actionButton) {
            int px = DensityUtil.dp2px(view.getContext(), 40);
            ViewUtils.setViewBackground(view, DownloaderFactory.createRoundBackground(ThemeColor.resolveColor(view.getContext(),
                    isNight ? ColorIds.buttonNight : ColorIds.buttonDay
            ), 0x26ffffff, px));
        } else if (tag == RateViewIds.giftActionButton) {
            int px = DensityUtil.dp2px(view.getContext(), 40);
            ViewUtils.setViewBackground(view, DownloaderFactory.createRoundBackground(ThemeColor.resolveColor(view.getContext(),
                    ColorIds.buttonDay
            ), 0x26ffffff, px));
        } else if (tag == RateViewIds.exitCard) {
            ((CardView) view).setCardBackgroundColor(isNight ? 0xff3a3a42 : 0xffffffff);
        } else if (tag == RateViewIds.giftCard) {
            ((CardView) view).setCardBackgroundColor(0xffffffff);
        } else if (tag == RateViewIds.topPanel) {
            int radius = DensityUtil.dp2px(view.getContext(), 12);
            GradientDrawable background = new GradientDrawable();
            // The eight values are x/y radius pairs starting at top-left and going clockwise, so
            // only the top corners are rounded.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            background.setColor(isNight ? 0xff24242c : 0xfff3f4f6);
            view.setBackground(background);
        }
    }

    @Override protected int getNavigationBarColor() {
        // Uses the same colors as the exit card in each mode.
        return mDialogConfig.isNightMode() ? 0xff3a3a42 : 0xffffffff;
    }

    @Override protected int getLayoutId() {
        return LayoutIds.exitDialog;
    }

    /**
     * The container listener is set before the first fill, and the root is coloured before
     * onViewConfigurationChanged adds and recolours the exit view.
     */
    @Override protected void onBindContentView(View view) {
        mContainerView = view.findViewById(RateViewIds.container);
        mContainerView.setOnConfigurationChangeListener(this);
        applyColor(mRootView, mDialogConfig.isNightMode());
        onViewConfigurationChanged(mActivity.getResources().getConfiguration());
        // Only the exit button gets a click listener; onClick ignores every other id.
        view.findViewById(RateViewIds.exitButton).setOnClickListener(this);
    }

    @Override public void onClick(View v) {
        if (RateViewIds.exitButton == v.getId()) {
            dismissAll();
            // The exit action is posted to run 50 ms later rather than inside the click handler.
            TaskDispatcher.getInstance().postDelayed(mExitOperation, 50);
        }
    }

    @Override public void onDismiss(DialogInterface dialog) {
        AdEvents.onDialogDismissed();
        // Clears the static slot whichever instance was dismissed.
        sExitDialog = null;
    }

    @Override public void onShow(DialogInterface dialog) {
        AdEvents.onDialogShown();
    }

    @Override
    public void onViewConfigurationChanged(Configuration configuration) {
        mContainerView.removeAllViews();
        // The layout is told only whether the configuration is landscape and may return null,
        // which leaves the container empty.
        View exitView = mExitLayout.getContentView(ScreenUtils.isLandscape(configuration));
        if (exitView != null) {
            mContainerView.addView(exitView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            applyColor((ViewGroup) mContainerView.getParent(), mDialogConfig.isNightMode());
        }
    }

    public boolean hasGift() {
        // Reads the container filled by onViewConfigurationChanged, so it reflects the layout's
        // view for the current orientation.
        return mContainerView.getChildCount() > 0;
    }
}
