package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;
import com.mirezo.library.Logger;

import ads.config.AdsManager;
import analytics.AdDataCollectorHolder;

/**
 * 全屏广告（插页、激励）的基类：展示期间标记全屏广告正在显示，关闭或展示失败时清除
 */
public abstract class FullScreenAd extends BaseAd {

    protected final FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            AdsManager.setFullScreenAdShowing(true);
            AdsManager.addShownCount(1);
            adListener.onAdOpened();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (Logger.debug) {
                Log.e("AdvManager", FullScreenAd.this + " onAdFailedToShowFullScreenContent :" + adError);
            }
            AdsManager.setFullScreenAdShowing(false);
            // A failed show still ends the ad, so the caller's flow goes on as after a close.
            adListener.onAdOpened();
            adListener.onAdClosed();
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            AdsManager.setFullScreenAdShowing(false);
            adListener.onAdClosed();
        }
    };

    /**
     * The loaded ad. The SDK's interstitial and rewarded ads share no base type, so it is held as
     * Object and the subclass makes the typed calls.
     */
    private Object loadedAd;

    protected FullScreenAd(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }

    /**
     * The SDK class of the ads this agent loads and shows.
     */
    protected abstract Class<?> adClass();

    protected abstract void setPaidListener(Object ad, OnPaidEventListener listener);

    protected abstract ResponseInfo getResponseInfo(Object ad);

    protected abstract void setContentCallback(Object ad, FullScreenContentCallback callback);

    protected abstract void showAd(Object ad, Activity activity);

    private void bindAd(Object ad) {
        loadedAd = ad;
        setPaidListener(ad, adValue -> AdDataCollectorHolder.getInstance().reportPaidEvent(getType(), adValue, getResponseInfo(ad)));
    }

    /**
     * Called by the subclass's load callback with the loaded ad.
     */
    protected void onAdReceived(Object ad) {
        // Stored before the listeners run, since they may show the ad at once.
        bindAd(ad);
        adListener.onAdLoaded();
    }

    @Override
    public void attachAd(Object ad) {
        // An ad handed out by the preloader counts as loaded at once.
        if (adClass().isInstance(ad)) {
            bindAd(ad);
            onLoadFinished(true);
        }
    }

    @Override
    protected boolean doShow(Activity activity) {
        if (loadedAd == null || activity == null) {
            return false;
        }
        setContentCallback(loadedAd, contentCallback);
        AdsManager.setFullScreenAdShowing(true);
        showAd(loadedAd, activity);
        return true;
    }

    @Override
    protected void destroyAd() {
        if (loadedAd != null) {
            setContentCallback(loadedAd, null);
            loadedAd = null;
        }
    }
}
