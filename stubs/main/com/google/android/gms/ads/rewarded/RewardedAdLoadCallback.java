// Stand-in for Google Mobile Ads' RewardedAdLoadCallback (play-services-ads is not served).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedAdLoadCallback extends AdLoadCallback<RewardedAd> {
}
