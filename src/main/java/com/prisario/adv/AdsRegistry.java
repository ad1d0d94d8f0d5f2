/*
 * Owns one instance of each ad kind and lets a host configure a kind by passing it to a consumer
 * callback. Before markStarted, registering only configures. After it, each register call also
 * starts that kind through AdStarter at once. Package accessors return the instances themselves,
 * while public getters return their lists. The interstitial instance gets the
 * ADMOB_INTERSTITIAL_EXIT flag set to false during construction.
 */
package com.prisario.adv;

import app.functions.Consumer;

import java.util.List;

import z3.AdStarter;
import z3.AppOpenAds;
import z3.BannerAds;
import z3.ConsentAds;
import z3.InterstitialAds;
import z3.NativeAds;
import z3.RewardAds;
import z3.SplashAds;

public class AdsRegistry {

    private final InterstitialAds interstitialAds = new InterstitialAds();
    private final BannerAds bannerAds = new BannerAds();

    private final AppOpenAds appOpenAds = new AppOpenAds();
    private final RewardAds rewardAds = new RewardAds();
    private final ConsentAds consentAds = new ConsentAds();
    private final NativeAds nativeAds = new NativeAds();
    private final SplashAds splashAds = new SplashAds();
    public AdsRegistry() {
        // Set before any host callback can see the instance.
        interstitialAds.setFlag("ADMOB_INTERSTITIAL_EXIT", false);
    }
    /**
     * Becomes true once in markStarted and is never reset here; every register method checks it.
     */
    private boolean started;

    void markStarted() {
        started = true;
    }

    /**
     * Hands the instance to the host; if start has already happened, it starts at once so a late
     * registration still runs. Returns this for chaining, like the other register methods.
     */
    public AdsRegistry registerAppOpenAds(Consumer host) {
        host.accept(appOpenAds);
        if (started) {
            AdStarter.startAppOpen(appOpenAds);
        }
        return this;
    }
    public AdsRegistry registerInterstitialAds(Consumer host) {
        host.accept(interstitialAds);
        if (started) {
            AdStarter.startInterstitial(interstitialAds);
        }
        return this;
    }
    public AdsRegistry registerSplashAds(Consumer host) {
        host.accept(splashAds);
        if (started) {
            AdStarter.startSplash(splashAds);
        }
        return this;
    }
    public AdsRegistry registerRewardAds(Consumer host) {
        host.accept(rewardAds);
        if (started) {
            AdStarter.startReward(rewardAds);
        }
        return this;
    }
    public AdsRegistry registerBannerAds(Consumer host) {
        host.accept(bannerAds);
        if (started)  {
            AdStarter.startBanner(bannerAds);
        }
        return this;
    }


    /**
     * Consent and native ads have no register method, so hosts cannot configure them through this
     * class.
     */
    ConsentAds getConsentAds() {
        return consentAds;
    }

    AppOpenAds getAppOpenAds() {
        return appOpenAds;
    }
    public List getAppOpenList() {
        return appOpenAds.getList();
    }
    public List getConsentList() {
        return consentAds.getList();
    }


    InterstitialAds getInterstitialAds() {
        return interstitialAds;
    }

    public List getInterstitialList() {
        return interstitialAds.getList();
    }

    SplashAds getSplashAds() {
        return splashAds;
    }
    public List getSplashList() {
        return splashAds.getList();
    }

    RewardAds getRewardAds() {
        return rewardAds;
    }
    public List getRewardList() {
        return rewardAds.getList();
    }


    BannerAds getBannerAds() {
        return bannerAds;
    }
    public List getBannerList() {
        return bannerAds.getList();
    }


    NativeAds getNativeAds() {
        return nativeAds;
    }

    /**
     * Delegates to the interstitial instance, whose exit flag was set in the constructor.
     */
    public boolean isInterstitialExitEnabled() {
        return interstitialAds.isExitEnabled();
    }
}
