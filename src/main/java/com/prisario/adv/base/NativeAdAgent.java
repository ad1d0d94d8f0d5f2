package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ads.config.AdsManager;

/**
 * 原生广告（类型4）和原生小广告（类型8）
 */
public class NativeAdAgent extends BaseAd {

    private final int type;
    private NativeAd nativeAd;
    protected ViewGroup adContainer;
    private int layoutId;

    protected NativeAdAgent(Context context, String groupName, int type, String admobId) {
        super(context, groupName, admobId);
        this.type = type;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    /**
     * 绑定展示的容器和广告布局，show时广告在容器中展示
     */
    public void setContainer(ViewGroup container, int layoutId) {
        this.adContainer = container;
        this.layoutId = layoutId;
    }

    /**
     * 用布局创建展示该广告的view，广告未加载时返回null
     */
    public View createAdView(Context context, int layoutId) {
        if (nativeAd == null || getState() != STATE_LOADED) {
            return null;
        }
        NativeAdView adView = new NativeAdView(context);
        adView.addView(LayoutInflater.from(context).inflate(layoutId, adView, false));
        adView.setNativeAd(nativeAd);
        notifyUsed();
        return adView;
    }

    @Override
    protected void requestAd(String admobId) {
        new AdLoader.Builder(getContext(), admobId)
                .forNativeAd(ad -> {
                    nativeAd = ad;
                    adListener.onAdLoaded();
                })
                .withAdListener(adListener)
                .build()
                .loadAd(AdsManager.buildAdRequest());
    }

    @Override
    public void attachAd(Object ad) {
        if (ad instanceof NativeAd) {
            nativeAd = (NativeAd) ad;
            onLoadFinished(true);
        }
    }

    @Override
    protected boolean doShow(Activity activity) {
        if (adContainer == null || nativeAd == null || layoutId == 0) {
            return false;
        }
        NativeAdView adView = new NativeAdView(adContainer.getContext());
        adView.addView(LayoutInflater.from(adContainer.getContext()).inflate(layoutId, adView, false));
        adView.setNativeAd(nativeAd);
        adContainer.removeAllViews();
        adContainer.addView(adView, new FrameLayout.LayoutParams(-1, -2));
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
