// Stand-in for Google Mobile Ads' RewardedAd (play-services-ads is not served): a blank rewarded ad, as the
// preloader hands it out.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.internal.BlankFullScreenAd;

public class RewardedAd extends BlankFullScreenAd {

    public RewardedAd(String adUnitId) {
        super(adUnitId);
    }
}
