/*
 * Loads a native ad through the AdMob AdLoader, or takes one handed in by attachAd, and shows it
 * by giving it to a NativeAdsContainer bound beforehand. createAdView is the usual way to get a
 * view: it builds a container for the given layout, binds it and asks the base class to show. Load
 * results reach the base class through adListener or onLoadFinished.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.prisario.adv.NativeAdsContainer;

import ads.config.AdsManager;

/**
 * 原生广告（类型4）和原生小广告（类型8）
 */
public class NativeAdAgent extends BaseAd {

    private final int type;
    private NativeAd nativeAd;
    protected NativeAdsContainer adContainer;

    protected NativeAdAgent(Context context, String groupName, int type, String admobId) {
        super(context, groupName, admobId);
        this.type = type;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * 绑定展示的容器，show时广告在容器中展示
     */
    public void bindContainer(NativeAdsContainer container) {
        this.adContainer = container;
    }

    /**
     * 用布局创建展示该广告的view，广告未加载时返回null
     */
    public View createAdView(Context context, int layoutId) {
        // A view is made only for an ad that is stored here and that the base class also counts as
        // loaded.
        if (nativeAd == null || getState() != STATE_LOADED) {
            return null;
        }
        NativeAdsContainer container = new NativeAdsContainer(context);
        container.setInflateLayoutId(layoutId);
        bindContainer(container);
        showWithoutActivity();
        return container;
    }

    @Override
    protected void requestAd(String admobId) {
        new AdLoader.Builder(getContext(), admobId)
                .forNativeAd(ad -> {
                    // The ad is stored before the listener hears of it, so doShow can find it.
                    nativeAd = ad;
                    adListener.onAdLoaded();
                })
                .withAdListener(adListener)
                .build()
                .loadAd(AdsManager.buildAdRequest());
    }

    @Override
    public void attachAd(Object ad) {
        // Objects of any other class are ignored, and the load is not finished.
        if (ad instanceof NativeAd) {
            nativeAd = (NativeAd) ad;
            onLoadFinished(true);
        }
    }

    @Override
    protected boolean doShow(Activity activity) {
        // A layout id of 0 means the container was never told what to inflate, so nothing is
        // shown.
        if (adContainer == null || nativeAd == null || adContainer.getInflateLayoutId() == 0) {
            return false;
        }
        adContainer.setAd(nativeAd);
        return true;
    }

    @Override
    protected void destroyAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    @Override
    public int getType() {
        return type;
    }
}
