/*
 * Loads and shows full-screen rewarded ads. At load time it picks a rewarded interstitial or a
 * plain rewarded ad from the type given at construction. Loaded ads go to onAdReceived and
 * failures go to adListener. The base class then hands the ad object back to the hooks here, which
 * choose their cast by the object's runtime class rather than by the type.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.mirezo.library.Logger;
import com.prisario.adv.request.AdmobIdGroup;

import ads.config.AdsManager;

/**
 * 激励视频广告，激励插屏广告（类型7）同样由它加载和展示
 */
public class RewardedVideoAdAgent extends RewardedAdAgent {

    private final int type;

    protected RewardedVideoAdAgent(Context context, String groupName, int type, String admobId) {
        super(context, groupName, admobId);
        this.type = type;
    }

    @Override
    protected void requestAd(String admobId) {
        // Only TYPE_REWARD_INTERSTITIAL takes this branch; every other type, whatever its value,
        // loads a plain RewardedAd.
        if (type == AdmobIdGroup.TYPE_REWARD_INTERSTITIAL) {
            RewardedInterstitialAd.load(getContext(), admobId, AdsManager.buildAdRequest(), new RewardedInterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(RewardedInterstitialAd ad) {
                    onAdReceived(ad);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    adListener.onAdFailedToLoad(error);
                }
            });
            // Without this return, a rewarded interstitial request would also start a plain
            // rewarded load.
            return;
        }
        RewardedAd.load(getContext(), admobId, AdsManager.buildAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                onAdReceived(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    @Override
    protected Class<?> adClass() {
        // Must agree with the branch in requestAd, since it names the class the loaded object will
        // have.
        return type == AdmobIdGroup.TYPE_REWARD_INTERSTITIAL ? RewardedInterstitialAd.class : RewardedAd.class;
    }

    @Override
    protected void setPaidListener(Object ad, OnPaidEventListener listener) {
        // These hooks expect only the two ad classes: anything that is not a
        // RewardedInterstitialAd is cast to RewardedAd.
        if (ad instanceof RewardedInterstitialAd) {
            ((RewardedInterstitialAd) ad).setOnPaidEventListener(listener);
            return;
        }
        ((RewardedAd) ad).setOnPaidEventListener(listener);
    }

    @Override
    protected ResponseInfo getResponseInfo(Object ad) {
        if (ad instanceof RewardedInterstitialAd) {
            return ((RewardedInterstitialAd) ad).getResponseInfo();
        }
        return ((RewardedAd) ad).getResponseInfo();
    }

    @Override
    protected void setContentCallback(Object ad, FullScreenContentCallback callback) {
        if (ad instanceof RewardedInterstitialAd) {
            ((RewardedInterstitialAd) ad).setFullScreenContentCallback(callback);
            return;
        }
        ((RewardedAd) ad).setFullScreenContentCallback(callback);
    }

    @Override
    protected void showAd(Object ad, Activity activity) {
        // The reward is only logged, and only when Logger.debug is on; the same listener serves
        // both ad classes.
        OnUserEarnedRewardListener rewardListener = reward -> {
            if (Logger.debug) {
                Log.v("AdvManager", RewardedVideoAdAgent.this + " reward:" + reward.getType() + " " + reward.getAmount());
            }
        };
        if (ad instanceof RewardedInterstitialAd) {
            ((RewardedInterstitialAd) ad).show(activity, rewardListener);
            return;
        }
        ((RewardedAd) ad).show(activity, rewardListener);
    }

    @Override
    public int getType() {
        // Returns the type passed in, so one class can report several ad types.
        return type;
    }
}
