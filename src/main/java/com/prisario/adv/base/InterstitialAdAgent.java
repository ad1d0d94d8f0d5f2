/*
 * Loads and shows AdMob interstitials for FullScreenAd. requestAd starts the SDK load, and a
 * loaded ad goes to onAdReceived, which stores it and notifies the listeners; a failure goes
 * straight to the listener. The hooks below turn the Object that FullScreenAd holds back into an
 * InterstitialAd to set callbacks and show it.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.prisario.adv.request.AdmobIdGroup;

import ads.config.AdsManager;

/**
 * 插页广告
 */
public class InterstitialAdAgent extends FullScreenAd {

    protected InterstitialAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }

    @Override
    protected void requestAd(String admobId) {
        InterstitialAd.load(getContext(), admobId, AdsManager.buildAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                onAdReceived(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // No ad is bound on failure, so a later doShow returns false.
                adListener.onAdFailedToLoad(error);
            }
        });
    }

    @Override
    protected Class<?> adClass() {
        // attachAd binds a preloaded object only when it is an InterstitialAd, and ignores any
        // other.
        return InterstitialAd.class;
    }

    /**
     * Each object reaching these hooks was bound from the load callback or passed the adClass
     * check, so the casts match.
     */
    @Override
    protected void setPaidListener(Object ad, OnPaidEventListener listener) {
        ((InterstitialAd) ad).setOnPaidEventListener(listener);
    }

    @Override
    protected ResponseInfo getResponseInfo(Object ad) {
        return ((InterstitialAd) ad).getResponseInfo();
    }

    @Override
    protected void setContentCallback(Object ad, FullScreenContentCallback callback) {
        ((InterstitialAd) ad).setFullScreenContentCallback(callback);
    }

    @Override
    protected void showAd(Object ad, Activity activity) {
        ((InterstitialAd) ad).show(activity);
    }

    @Override
    public int getType() {
        // Reported with each paid event that bindAd forwards.
        return AdmobIdGroup.TYPE_INTERSTITIAL;
    }
}
