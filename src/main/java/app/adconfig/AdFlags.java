package app.adconfig;

import android.app.Activity;

import com.prisario.adv.AdManagerHolder;
import com.mirezo.library.AndroidUtil;

import ads.config.AdsManager;
import config.AdConfig;

/**
 * The flags of one session of the app that the enter and exit flows share: whether the enter ad
 * was shown, whether the rate dialog may still be offered, and how leaving the app goes.
 */
public abstract class AdFlags {

    private static boolean enterAdShown;
    private static boolean rateAllowed = true;

    public static boolean isEnterAdShown() {
        return enterAdShown;
    }

    public static void setEnterAdShown(boolean shown) {
        enterAdShown = shown;
    }

    /**
     * The rate dialog is offered at most once a session.
     */
    public static boolean isRateAllowed() {
        return rateAllowed;
    }

    public static void setRateAllowed(boolean allowed) {
        rateAllowed = allowed;
    }

    /**
     * With ads bought off the app exits with no rate or exit dialog.
     */
    public static boolean isExitDirectly() {
        return !AdConfig.isAdEnabled();
    }

    /**
     * An app that another app opened (to view or capture a photo) closes without the exit dialog.
     */
    public static boolean isSkipExitDialog() {
        return AdManagerHolder.getInstance().isExternalLaunch();
    }

    /**
     * The app-open ad stands in for the enter interstitial only when the app asked for it.
     */
    public static boolean isAppOpenDisabled() {
        return !AdsManager.getAppOpenConfig().isUseAsEnterAd();
    }

    /**
     * Ends the session: the next start shows the enter ad and may offer the rate dialog again.
     */
    public static void onAppExit() {
        enterAdShown = false;
        rateAllowed = true;
        AdsManager.clearInitializing();
    }

    public static void finishApp(Activity activity) {
        onAppExit();
        AndroidUtil.end(activity);
    }
}
