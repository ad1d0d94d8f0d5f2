// Stand-in for Google Mobile Ads' RewardItem (play-services-ads is not served): the reward a watched ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
