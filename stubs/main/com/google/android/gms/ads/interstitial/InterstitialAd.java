// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served): a blank interstitial, as the
// preloader hands it out.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.internal.BlankFullScreenAd;

public class InterstitialAd extends BlankFullScreenAd {

    public InterstitialAd(String adUnitId) {
        super(adUnitId);
    }
}
