// Stand-in for Google Mobile Ads' AppOpenAdPreloader (play-services-ads is not served): keeps blank AppOpenAds ready per
// preload id, with no network.
package com.google.android.gms.ads.appopen;

import com.google.android.gms.ads.internal.BlankAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public final class AppOpenAdPreloader {
    private static final BlankAdPreloader<AppOpenAd> PRELOADER = new BlankAdPreloader<>(AppOpenAd::new);

    private AppOpenAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return PRELOADER.start(preloadId, configuration, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        return PRELOADER.getNumAdsAvailable(preloadId);
    }

    public static AppOpenAd pollAd(String preloadId) {
        return PRELOADER.pollAd(preloadId);
    }

    public static boolean destroy(String preloadId) {
        return PRELOADER.destroy(preloadId);
    }
}
