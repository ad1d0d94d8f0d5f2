package com.prisario.adv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import com.google.android.gms.ads.MobileAds;
import com.prisario.adv.base.AdLifecycleListener;
import com.prisario.adv.base.AppOpenAdAgent;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.base.NativeAdAgent;
import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.test.ActivityAdvTest;
import com.prisario.test.AdvDebugInfo;
import com.mirezo.library.AppContextHolder;

import ads.config.AdsManager;
import ads.config.AppOpenAdConfig;
import ads.loader.AdManager;
import app.ads.GoogleRateHelper;
import app.adv.shower.InterstitialShower;
import config.AdConfig;

/**
 * The app's entry to its ads: set up once from the app's settings, it loads the configured groups
 * and shows interstitial, app-open and native ads through the loader.
 */
public class AdManagerHolder {

    private static final AdManagerHolder INSTANCE = new AdManagerHolder();

    private final AdManager adLoader = new AdManager();
    private final GoogleRateHelper rateController = new GoogleRateHelper();
    private boolean initialized;
    private boolean externalLaunch;
    private boolean cachedLimit;
    private boolean testMode;

    public static AdManagerHolder getInstance() {
        return INSTANCE;
    }

    public void init(Context context, AdInitConfig config) {
        AdConfig.getPoolConfig().setBufferSize(config.loadSetting.maxCount);
        for (String name : config.adUnitSetting.groups) {
            AdConfig.getPoolConfig().addPreloadGroup(name);
        }
        AppOpenAdConfig appOpenConfig = new AppOpenAdConfig()
                .setUseAsEnterAd(config.interstitialSetting.showOnStart)
                .setShowCondition(activity -> !AdInitConfig.isExcluded(config.activitySetting.activities, activity)
                        && config.appOpenSetting.filter != null && config.appOpenSetting.filter.showOn(activity));
        if (config.appOpenSetting.interval >= 0) {
            appOpenConfig.setAppOpenAdTime(config.appOpenSetting.interval);
        }
        AdsManager.setAppOpenConfig(appOpenConfig);
        // App-open ads are set up when the app gives them a screen filter; they use the preloader.
        AdConfig.getAdSettings().setAppOpenEnabled(config.appOpenSetting.filter != null);
        for (String name : config.interstitialSetting.placements.keySet()) {
            AdsManager.getSwitchConfig().setNameSwitch(name, config.interstitialSetting.placements.get(name));
        }
        testMode = testMode || config.interstitialSetting.testMode;
        if (!initialized) {
            initialized = true;
            MobileAds.initialize(context.getApplicationContext());
            AdsManager.setMobileAdsStarted(true);
            AppContextHolder.getInstance().addEventListener(new AdLifecycleListener());
        }
        AdsManager.initialize();
        adLoader.preloadGroups(false);
    }

    /**
     * Ads load once the privacy policy is accepted; the groups are preloaded again.
     */
    public void onPrivacyAccepted() {
        if (initialized) {
            adLoader.preloadGroups(false);
        }
    }

    /**
     * Config changes, such as ads switched back on, are applied by preloading the groups again.
     */
    public void applyConfig() {
        if (initialized) {
            adLoader.preloadGroups(false);
        }
    }

    /**
     * Drops every loaded ad and waiting listener, e.g. once ads are bought off.
     */
    public void release() {
        adLoader.clearAll();
        AdsManager.clearInitializing();
    }

    public void enableTestMode() {
        testMode = true;
    }

    /**
     * In test mode a touch with three fingers opens the ad test screen.
     */
    public void dispatchTouchEvent(Activity activity, MotionEvent ev) {
        if (testMode && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN && ev.getPointerCount() >= 3
                && !(activity instanceof ActivityAdvTest)) {
            activity.startActivity(new Intent(activity, ActivityAdvTest.class));
        }
    }

    public boolean isExternalLaunch() {
        return externalLaunch;
    }

    public void setExternalLaunch(boolean externalLaunch) {
        this.externalLaunch = externalLaunch;
    }

    /**
     * Whether the feature interstitials wait for the full interval before their first show
     * instead of their own first limit; the flag of the app's interstitial limit is not taken over,
     * so the first limit that the app gives each feature interstitial holds.
     */
    public boolean useCachedLimit() {
        return cachedLimit;
    }

    public AdManager getAdLoader() {
        return adLoader;
    }

    public GoogleRateHelper getRateController() {
        return rateController;
    }

    public boolean isAdLoaded(String groupName) {
        return adLoader.isReady(groupName);
    }

    public boolean isAdReady(String groupName) {
        return AdConfig.isAdEnabled() && adLoader.isReady(groupName);
    }

    public boolean isAdReady(String groupName, String label) {
        return isAdReady(groupName) && RequestBuilder.isGroupNameEnabled(groupName, label);
    }

    public void show(String groupName, InterstitialShower shower) {
        AdvDebugInfo.getInstance().recordCallbackParams(
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()), shower);
        shower.showInterstitial(adLoader, groupName);
    }

    /**
     * Shows the app-open ad over the activity once its window is visible; with none ready a load
     * starts and the callback runs at once, else when the ad closes.
     */
    public void showAppOpenAd(Activity activity, Runnable callback) {
        BaseAd ad = adLoader.getAdIfReady(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_NORMAL_APP_OPEN_AD);
        runAfter(ad, callback);
        AppOpenAdAgent.showWhenVisible(activity, ad, null);
    }

    /**
     * Shows the app-open ad if one is ready, else the main interstitial.
     */
    public void showAd(Activity activity, Runnable callback) {
        BaseAd ad = adLoader.getAdIfReady(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_NORMAL_APP_OPEN_AD);
        if (ad == null) {
            ad = adLoader.getAdIfReady(AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_MAIN, AdmobIdGroup.LABEL_ENTER_INTERSTITIAL_AD);
        }
        runAfter(ad, callback);
        if (ad != null) {
            ad.show(activity);
        }
    }

    private void runAfter(BaseAd ad, Runnable callback) {
        if (callback == null) {
            return;
        }
        if (ad == null) {
            callback.run();
        } else {
            ad.addListener(new SimpleAdStateListener() {
                @Override
                public void onAdClosed() {
                    callback.run();
                }
            });
        }
    }

    /**
     * A native ad of the group in the given layout, or null when none is ready.
     */
    public View createNativeAdView(String groupName, String label, int layoutId) {
        BaseAd ad = adLoader.getAdIfReady(groupName, label);
        if (ad instanceof NativeAdAgent) {
            Context context = AppContextHolder.getInstance().getCurrentActivity();
            return ((NativeAdAgent) ad).createAdView(context != null ? context : ad.getContext(), layoutId);
        }
        return null;
    }

    /**
     * A low rating opens the feedback screen when the app set one.
     */
    public boolean handleLowRate(Activity activity) {
        Class feedback = AdsManager.getFeedbackConfig().getFeedbackActivityClass();
        if (feedback == null || activity == null) {
            return false;
        }
        activity.startActivity(new Intent(activity, feedback));
        return true;
    }
}
