// Stand-in for Google Mobile Ads' RewardedInterstitialAd (play-services-ads is not served): a blank rewarded
// interstitial ad, as a load gives it to the callback on the main thread, or fails offline. Showing it grants no
// reward: the blank ad is dismissed before it could be earned.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.internal.BlankFullScreenAd;

public class RewardedInterstitialAd extends BlankFullScreenAd {

    public RewardedInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback callback) {
        deliver(context, callback, new RewardedInterstitialAd(adUnitId));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        show(activity);
    }
}
