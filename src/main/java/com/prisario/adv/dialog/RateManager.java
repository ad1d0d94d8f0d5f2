package com.prisario.adv.dialog;

import app.ads.AdPrefs;
import ads.config.AdsManager;

/**
 * What the rate dialog reads and records: the stars that send the user to the store, whether the
 * dialog is offered again, and that no app-open ad opens while it is up.
 */
public class RateManager {
    private static final RateManager INSTANCE = new RateManager();

    public static RateManager getInstance() {
        return INSTANCE;
    }

    /**
     * The least number of stars for which the store is opened.
     */
    public int getMinRateStars() {
        return AdsManager.getGlobalConfig().getMinRateStarsToGooglePlay();
    }

    public static void setRateEnabled(boolean enabled) {
        AdPrefs.setAdvRateEnabled(enabled);
    }

    /**
     * A low rating ends the offers as a rating in the store does.
     */
    public static void recordLowRate() {
        AdPrefs.setAdvRateEnabled(false);
    }

    public static void onRateDialogShown() {
        AdsManager.setResumeAdsAllowed(false);
    }

    public static void onRateDialogDismissed() {
        AdsManager.setResumeAdsAllowed(true);
    }
}
