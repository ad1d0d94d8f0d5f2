/*
 * Decides what happens when the user leaves the app: exit immediately, finish the app, or show a
 * rating dialog and/or an exit dialog. isRequestAllowed always returns false, so the base class
 * never fetches an ad and onAdReady always receives null. onAdReady picks a path from AdFlags and
 * network availability. exitAction runs either directly or from the exit dialog; it reports the
 * exit to AdFlags and then runs callback.
 */
package app.adv.shower;

import android.app.Activity;

import com.prisario.adv.base.BaseAd;
import com.prisario.adv.dialog.ExitDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.NetworkUtil;

import app.adconfig.AdFlags;
import app.adconfig.DialogConfig;
import app.ads.AdPrefs;

/**
 * 展示退出回调
 */
public class ExitShower extends InterstitialShower {

    private final Activity activity;
    private final DialogConfig dialogConfig = new DialogConfig();
    private boolean rateEnabled = true;
    private boolean rateCancelable = true;
    private boolean exitDialogEnabled = true;
    private final Runnable exitAction = new Runnable() {
        @Override
        public void run() {
            AdFlags.onAppExit();
            if (callback != null) callback.run();
        }
    };
    private Runnable callback;

    public ExitShower(Activity activity) {
        this.activity = activity;
        adPlacement = AdmobIdGroup.LABEL_EXIT_INTERSTITIAL_AD;
    }

    @Override
    public boolean isRequestAllowed(String adId) {
        // Always false, so AdManager is never queried for this placement.
        return false;
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {
        // Checked in order: exit-directly wins over skip-dialog, and with no network the app is
        // finished without any dialog.
        if (AdFlags.isExitDirectly()) {
            exitAction.run();
        } else if (AdFlags.isSkipExitDialog()) {
            AdFlags.finishApp(activity);
        } else if (!NetworkUtil.isNetworkAvailable(activity)) {
            AdFlags.finishApp(activity);
        } else {
            showRateOrExit();
        }
    }

    private void showRateOrExit() {
        // The rating dialog is considered only when it is enabled here, allowed by AdFlags and
        // enabled in AdPrefs.
        boolean show = rateEnabled && AdFlags.isRateAllowed() && AdPrefs.isAdvRateEnabled();
        if (show) {
            int count = AdPrefs.getAppOpenCount();
            show = false;
            int countRate = AdPrefs.getAppCountRate();
            // A negative stored baseline means none has been set yet: it is stored as count - 1
            // and this launch counts as 1. Otherwise countRate is the number of launches since the
            // baseline; for example, count 8 with baseline 5 gives 3, which shows the dialog.
            if (countRate < 0) {
                AdPrefs.setAppCountRate(count - 1);
                countRate = 1;
            } else countRate = count - countRate;
            // Only relative launches 1, 3, 6, 9, 13 and 17 show the rating dialog; any other
            // value, such as 2 or 18, goes to the exit dialog.
            switch (countRate) {
                case 1://第一次
                case 3://第三次
                case 6://第6次
                case 9://第9次
                case 13:
                case 17:
                    show = true;
            }
        }
        if (show) {
            // If the rating dialog is cancelled, the exit dialog follows with showRate false.
            if (RateDialog.showRateDialog(activity, dialogConfig, rateCancelable, true, (rate, cancel) -> {
                if (cancel) {
                    showExit(false);
                }
            })) {
                // Applied only when the dialog was actually shown: further rating prompts are
                // disallowed in AdFlags and the stored rate count is incremented.
                AdFlags.setRateAllowed(false);
                AdPrefs.setAdvRateCount(AdPrefs.getAdvRateCount() + 1);
            }
        } else showExit(true);
    }

    private void showExit(boolean showRate) {
        if (exitDialogEnabled) {
            ExitDialog.showExitDialog(activity, dialogConfig, exitAction, showRate);
        } else {
            // With the exit dialog disabled, the app is finished only when showRate is true.
            if (showRate) AdFlags.finishApp(activity);
        }
    }

    public DialogConfig getDialogConfig() {
        return dialogConfig;
    }

    public boolean isExitDialogEnabled() {
        return exitDialogEnabled;
    }

    public boolean isRateEnabled() {
        return rateEnabled;
    }

    public boolean isRateCancelable() {
        return rateCancelable;
    }

    public ExitShower setDialogConfig(DialogConfig config) {
        // The field is final, so the given config is applied through copyFrom rather than by
        // replacing the reference.
        dialogConfig.copyFrom(config);
        return this;
    }

    public ExitShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }

    public ExitShower setExitDialogEnabled(boolean exitDialogEnabled) {
        this.exitDialogEnabled = exitDialogEnabled;
        return this;
    }
}
