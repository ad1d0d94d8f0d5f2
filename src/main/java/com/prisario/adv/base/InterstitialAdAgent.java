package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ads.config.AdsManager;
import analytics.AdDataCollectorHolder;

/**
 * 插页广告
 */
public class InterstitialAdAgent extends FullScreenAd {

    private InterstitialAd interstitialAd;

    protected InterstitialAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }

    private void bindAd(InterstitialAd ad) {
        interstitialAd = ad;
        ad.setOnPaidEventListener(adValue -> AdDataCollectorHolder.getInstance().reportPaidEvent(getType(), adValue, ad.getResponseInfo()));
    }

    @Override
    protected void requestAd(String admobId) {
        InterstitialAd.load(getContext(), admobId, AdsManager.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                // Stored before the listeners run, since they may show the ad at once.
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
        // An ad handed out by the preloader counts as loaded at once.
        if (ad instanceof InterstitialAd) {
            bindAd((InterstitialAd) ad);
            onLoadFinished(true);
        }
    }

    @Override
    protected boolean doShow(Activity activity) {
        if (interstitialAd == null || activity == null) {
            return false;
        }
        interstitialAd.setFullScreenContentCallback(contentCallback);
        AdsManager.setFullScreenAdShowing(true);
        interstitialAd.show(activity);
        return true;
    }

    @Override
    protected void destroyAd() {
        if (interstitialAd != null) {
            interstitialAd.setFullScreenContentCallback(null);
            interstitialAd = null;
        }
    }

    @Override
    public int getType() {
        return 2;
    }
}
