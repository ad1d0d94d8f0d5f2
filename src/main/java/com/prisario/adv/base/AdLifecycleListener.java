/*
 * Shows an app-open ad when the app returns from the background, driven by activity lifecycle
 * events. Event type 5 records whether the last started activity stopped, and when. Event type 3
 * reads that pair to measure the time away and checks the global ad and dialog state. It then
 * hands any ready ad, or a null one, to AppOpenAdAgent.showWhenVisible. Event types 4 and 5 cancel
 * any show still waiting on that activity's window, and type 6 closes the progress and rate
 * dialogs tied to the activity.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.os.SystemClock;
import android.util.Log;

import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.dialog.CustomProgressDialog;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.appwall.display.GiftDisplayDialog;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;

import ads.config.AdsManager;
import ads.config.AppOpenAdConfig;

/**
 * 广告生命周期
 */
public class AdLifecycleListener implements AppContextHolder.EventListener {

    /**
     * True only after a type 5 event with zero started activities; types 1 and 4, and the first
     * type 3 that acts on it, clear it, so one return is handled once.
     */
    private boolean fromBackground;
    /**
     * Elapsed-realtime stamp of the latest type 5 event; it is refreshed even when the app did not
     * go to the background.
     */
    private long backgroundStartTime;

    @Override
    public void onEvent(AppContextHolder.ActivityEvent lifecycle) {
        switch (lifecycle.getEventType()) {
            case 1:
                fromBackground = false;
                AdsManager.initialize();
                break;
            case 3:
                AdsManager.initialize();
                if (fromBackground) {
                    //应用回到前台逻辑
                    if (Logger.debug) {
                        Log.e("AdvManager", "onLifecycleChanged : app resumed from background");
                    }
                    fromBackground = false;
                    // Time away in milliseconds; for example, leaving at 10,000 and returning at
                    // 10,900 gives 900.
                    long backgroundDuration = SystemClock.elapsedRealtime() - backgroundStartTime;
                    final AppOpenAdConfig config = AdsManager.getAppOpenConfig();
                    // No app-open ad is tried while another full-screen ad, the rate dialog or the
                    // gift dialog is up, or when the type-6 group is disabled.
                    if (!AdsManager.isFullScreenAdShowing() && AdsManager.isResumeAdsAllowed() && !GiftDisplayDialog.isShown() && RequestBuilder.isTypeEnabled(AdmobIdGroup.TYPE_APP_OPEN, AdmobIdGroup.LABEL_NORMAL_APP_OPEN_AD)) {
                        // The event context is cast to Activity here and in cases 4, 5 and 6, so
                        // those events must carry an activity.
                        Activity activity = (Activity) lifecycle.getContext();
                        boolean canShow = config.getCondition().showOn(activity);
                        // True only for an enter-style config after at least 700 ms away when the
                        // condition accepts the activity; with both flags true, 900 ms gives true
                        // and 500 ms gives false.
                        boolean needReset = config.isUseAsEnterAd()
                                && backgroundDuration >= 700L
                                && canShow;
                        if (needReset) {
                            if (Logger.debug) {
                                Log.e("AdvManager", "onLifecycleChanged : resetFromAppOpenAd");
                            }
                            AdsManager.resetStages();
                        }
                        if (config.isIntervalPassed(backgroundDuration) && canShow) {
                            BaseAd appOpenAd = AdManagerHolder.getInstance().getAdLoader().getAdIfReady(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_NORMAL_APP_OPEN_AD);
                            if (Logger.debug) {
                                Log.e("AdvManager", "onLifecycleChanged : request AppOpenAd :" + (appOpenAd != null ? " succeed" : " failed"));
                            }
                            // A null ad records stage 0 as failed; the listener adds one to the
                            // shown count only if the ad actually opens.
                            if (needReset) {
                                AdsManager.updateStageState(0, appOpenAd != null);
                                if (appOpenAd != null) {
                                    appOpenAd.addListener(new SimpleAdStateListener() {
                                        @Override
                                        public void onAdOpened() {
                                            AdsManager.addShownCount(1);
                                        }
                                    });
                                }
                            }
                            // Also called with a null ad; showWhenVisible then starts a preload
                            // and may open the loading activity instead.
                            AppOpenAdAgent.showWhenVisible(activity, appOpenAd, config.getLoadingActivityClass());
                        } else if (needReset) {
                            AdsManager.updateStageState(0, false);
                        }
                    }

                }
                break;
            case 4:
                fromBackground = false;
                AppOpenAdAgent.cancelPendingShow((Activity) lifecycle.getContext());
                break;
            case 5:
                // Background means the started-activity count reached zero; moving between two
                // activities keeps it above zero. The event carries that count as its activity
                // count (its started count is the number of live activities).
                fromBackground = lifecycle.getActivityCount() == 0;
                backgroundStartTime = SystemClock.elapsedRealtime();
                AppOpenAdAgent.cancelPendingShow((Activity) lifecycle.getContext());
                break;
            case 6:
                Activity activity = (Activity) lifecycle.getContext();
                CustomProgressDialog.dismissDialogInActivity(activity);
                RateDialog.dismissDialogInActivity(activity);
                break;
        }
    }
}
