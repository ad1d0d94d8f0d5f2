package adsupport;

import android.app.Activity;

import ads.config.AdsManager;
import app.adconfig.AdFlags;

/**
 * What the exit dialogs tell the ads: no app-open ad opens while one is up, and leaving with no
 * dialog to show ends the app.
 */
public abstract class AdEvents {

    public static void onDialogShown() {
        AdsManager.setResumeAdsAllowed(false);
    }

    public static void onDialogDismissed() {
        AdsManager.setResumeAdsAllowed(true);
    }

    /**
     * Neither an ad nor a gift could fill the exit dialog, so the app exits at once.
     */
    public static void onExitNoAd(Activity activity) {
        AdFlags.finishApp(activity);
    }
}
