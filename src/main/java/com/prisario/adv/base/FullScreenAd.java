package com.prisario.adv.base;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.mirezo.library.Logger;

import ads.config.AdsManager;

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

    protected FullScreenAd(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
    }
}
