// Stand-in for Google Mobile Ads' RewardedInterstitialAdLoadCallback (play-services-ads is not served).
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
