/*
 * Keeps one banner of the banner group shown inside this layout for as long as the view is
 * attached. Attaching registers the view and asks the shared loader for a banner through
 * readyListener, and onAdReady swaps the new agent in. Detaching unregisters the view, takes the
 * listener off the loader and releases the held agent. Size changes are passed on to an optional
 * listener.
 */
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.prisario.adv.base.BannerAdAgent;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.prisario.adv.request.RequestBuilder;

import ads.config.AdViewRegistry;
import ads.loader.AdManager;
import config.AdConfig;
import listener.ViewSizeChangeListener;

/**
 * Shows the banner of its group while it is attached: asks the loader for one on attach, shows
 * it when ready and asks for the next when the banner closes; releases it on detach.
 */
public class BannerAdsContainer extends LinearLayout {
    private final String groupName = AdmobIdGroup.NAME_ADMOB_BANNER;
    /**
     * Stays null until setAdLabel is called, and is passed as-is to the enable check and the load
     * request.
     */
    private String adLabel;
    private BannerAdAgent adAgent;
    private ViewSizeChangeListener onViewSizeChangeListener;
    /**
     * Kept in a field so release can remove the same object that load was given; a fresh
     * this::onAdReady would be a different object.
     */
    private final AdManager.AdReadyListener readyListener = this::onAdReady;

    public BannerAdsContainer(Context context) {
        super(context);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isBannerAdAllowed() {
        return AdConfig.isAdEnabled() && RequestBuilder.isGroupNameEnabled(groupName, adLabel);
    }

    public void setAdLabel(String adLabel) {
        this.adLabel = adLabel;
    }

    public void setOnViewSizeChangeListener(ViewSizeChangeListener listener) {
        onViewSizeChangeListener = listener;
    }

    public void loadNextAd() {
        // Before attach this does nothing; onAttachedToWindow calls it again once attached.
        if (isBannerAdAllowed() && isAttachedToWindow()) {
            AdManagerHolder.getInstance().getAdLoader().load(groupName, adLabel, false, readyListener);
        }
    }

    private void onAdReady(BaseAd ad) {
        // No container will hold a non-banner ad or one that arrives after detach, so it is
        // released here.
        if (!(ad instanceof BannerAdAgent) || !isAttachedToWindow()) {
            if (ad != null) {
                ad.release();
            }
            return;
        }
        // The previous banner is released before it is replaced, so the view holds one agent at a
        // time.
        if (adAgent != null) {
            adAgent.release();
        }
        adAgent = (BannerAdAgent) ad;
        adAgent.setContainer(this);
        // A loaded banner shows at once; one still loading shows itself when it has loaded.
        adAgent.showWithoutActivity();
    }

    public void release() {
        // Stops a load that is still running from handing its ad to this view later.
        AdManagerHolder.getInstance().getAdLoader().removeListener(groupName, readyListener);
        if (adAgent != null) {
            adAgent.release();
            // Cleared so a second call does not release the same agent again.
            adAgent = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // In the layout editor, registering and loading are skipped.
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.registerAdView(this);
        loadNextAd();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (isInEditMode()) {
            return;
        }
        AdViewRegistry.unregisterAdView(this);
        release();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (onViewSizeChangeListener != null) {
            onViewSizeChangeListener.onViewSizeChanged(w, h);
        }
    }
}
