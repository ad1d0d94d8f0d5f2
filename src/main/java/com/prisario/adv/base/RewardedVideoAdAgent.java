package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.mirezo.library.Logger;

import ads.config.AdsManager;
import analytics.AdDataCollectorHolder;

/**
 * 激励视频广告，激励插屏广告（类型7）同样由它加载和展示
 */
public class RewardedVideoAdAgent extends RewardedAdAgent {

    private final int type;
    private RewardedAd rewardedAd;

    protected RewardedVideoAdAgent(Context context, String groupName, int type, String admobId) {
        super(context, groupName, admobId);
        this.type = type;
    }

    private void bindAd(RewardedAd ad) {
        rewardedAd = ad;
        ad.setOnPaidEventListener(adValue -> AdDataCollectorHolder.getInstance().reportPaidEvent(getType(), adValue, ad.getResponseInfo()));
    }

    @Override
    protected void requestAd(String admobId) {
        RewardedAd.load(getContext(), admobId, AdsManager.buildAdRequest(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                bindAd(ad);
                adListener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    @Override
    public void attachAd(Object ad) {
        if (ad instanceof RewardedAd) {
            bindAd((RewardedAd) ad);
            onLoadFinished(true);
        }
    }

    @Override
    protected boolean doShow(Activity activity) {
        if (rewardedAd == null || activity == null) {
            return false;
        }
        rewardedAd.setFullScreenContentCallback(contentCallback);
        AdsManager.setFullScreenAdShowing(true);
        rewardedAd.show(activity, reward -> {
            if (Logger.debug) {
                Log.v("AdvManager", RewardedVideoAdAgent.this + " reward:" + reward.getType() + " " + reward.getAmount());
            }
        });
        return true;
    }

    @Override
    protected void destroyAd() {
        if (rewardedAd != null) {
            rewardedAd.setFullScreenContentCallback(null);
            rewardedAd = null;
        }
    }

    @Override
    public int getType() {
        return type;
    }
}
