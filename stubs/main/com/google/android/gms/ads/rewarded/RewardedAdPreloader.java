// Stand-in for Google Mobile Ads' RewardedAdPreloader (play-services-ads is not served): keeps blank RewardedAds ready per
// preload id, with no network.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.internal.BlankAdPreloader;
import com.google.android.gms.ads.preload.PreloadCallbackV2;
import com.google.android.gms.ads.preload.PreloadConfiguration;

public final class RewardedAdPreloader {
    private static final BlankAdPreloader<RewardedAd> PRELOADER = new BlankAdPreloader<>(RewardedAd::new);

    private RewardedAdPreloader() {
    }

    public static boolean start(String preloadId, PreloadConfiguration configuration, PreloadCallbackV2 callback) {
        return PRELOADER.start(preloadId, configuration, callback);
    }

    public static int getNumAdsAvailable(String preloadId) {
        return PRELOADER.getNumAdsAvailable(preloadId);
    }

    public static RewardedAd pollAd(String preloadId) {
        return PRELOADER.pollAd(preloadId);
    }

    public static boolean destroy(String preloadId) {
        return PRELOADER.destroy(preloadId);
    }
}
