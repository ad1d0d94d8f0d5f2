// Stand-in for Google Mobile Ads' InterstitialAd (play-services-ads is not served): a blank interstitial, as the
// preloader hands it out, or as a load gives it to the callback on the main thread, or fails offline.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.internal.BlankFullScreenAd;

public class InterstitialAd extends BlankFullScreenAd {

    public InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(context, callback, new InterstitialAd(adUnitId));
    }
}
