// Stand-in for Google Mobile Ads' InterstitialAdPreloader (play-services-ads is not served): keeps blank InterstitialAds ready per
// preload id, with no network.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.internal.BlankAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public final class InterstitialAdPreloader {
    /**
     * Fills each preload buffer with blank ads, reaching no network, unlike the SDK, which loads
     * real ads from its servers.
     */
    private static final BlankAdPreloader<InterstitialAd> PRELOADER = new BlankAdPreloader<>(InterstitialAd::new);

    private InterstitialAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return PRELOADER.start(preloadId, configuration, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        return PRELOADER.getNumAdsAvailable(preloadId);
    }

    public static InterstitialAd pollAd(String preloadId) {
        return PRELOADER.pollAd(preloadId);
    }

    public static boolean destroy(String preloadId) {
        return PRELOADER.destroy(preloadId);
    }
}
