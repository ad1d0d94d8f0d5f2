/*
 * Holds one AdMob banner of fixed or adaptive size and places it into a container view. requestAd
 * builds a fresh AdView wired to BaseAd's shared listener. When the load finishes, the banner
 * shows itself if a container was already set; otherwise a later show places it. On close, control
 * goes to a BannerAdsContainer to load the next banner, not to the base release.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.ResponseInfo;
import com.prisario.adv.BannerAdsContainer;
import com.mirezo.library.AppContextHolder;
import com.mirezo.library.Logger;
import com.prisario.adv.request.AdmobIdGroup;

import analytics.AdDataCollectorHolder;
import ads.config.AdsManager;

public class BannerAdAgent extends BaseAd {

    private AdView adView;
    /**
     * Screen width in dp, read once from the current activity if there is one, else from the given
     * context; it sizes the adaptive banners.
     */
    private final int adWidth;
    /**
     * Can be set before or after loading; destroyAd empties and drops it.
     */
    protected ViewGroup adContainer;

    protected BannerAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
        Context currentContext = AppContextHolder.getInstance().getCurrentActivity();
        adWidth = (currentContext != null ? currentContext : context).getResources().getConfiguration().screenWidthDp;
    }

    public int getAdWidth() {
        return adWidth;
    }

    public void setContainer(ViewGroup container) {
        this.adContainer = container;
    }

    /**
     * 将广告view绑定到container
     */
    @Override
    protected boolean doShow(Activity activity) {
        // Refuses when the view already has a parent, so one banner view is not added to two
        // containers.
        if (adContainer == null || adView == null || adView.getParent() != null) {
            return false;
        }
        adContainer.removeAllViews();
        adContainer.addView(adView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return true;
    }

    protected AdSize createAdSize() {
        // Size mode per group name from the global config, with a missing entry counted as 0. Mode
        // 1 gives the fixed standard banner, mode 2 the large anchored adaptive size, and any
        // other value the anchored adaptive size for the current orientation, all at adWidth.
        Integer adMode = (Integer) AdsManager.getGlobalConfig().getBannerAdSizes().get(getGroupName());
        if (adMode == null) {
            adMode = 0;
        }
        if (adMode == 1) {
            return AdSize.BANNER;
        } else if (adMode == 2) {
            return AdSize.getLargeAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        } else {
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(getContext(), adWidth);
        }
    }

    @Override
    public String toString() {
        return super.toString() +
                " mAdWidth: " + adWidth;
    }

    @Override
    public int getType() {
        return AdmobIdGroup.TYPE_BANNER;
    }

    @Override
    protected void onLoadFinished(boolean isLoaded) {
        // super runs first, so the state is already LOADED when showWithoutActivity checks it.
        super.onLoadFinished(isLoaded);
        if (isLoaded) {
            // A banner that already has a container shows itself once loaded; a failed load frees
            // its view unless that view is already on screen.
            if (adContainer != null) {
                showWithoutActivity();
            }
        } else if (adView == null || adView.getParent() == null) {
            destroyAd();
        }
    }

    @Override
    protected void afterClosed() {
        // Replaces the base behaviour, so a closed banner is not released here.
        if (adContainer instanceof BannerAdsContainer) {
            ((BannerAdsContainer) adContainer).loadNextAd();
        }
    }

    @Override
    protected void destroyAd() {
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (adView != null) {
            // The listener is removed before destroy so no late callback reaches this agent's
            // state.
            adView.setAdListener(null);
            adView.destroy();
            adView = null;
        }
    }

    @Override
    protected void requestAd(String admobId) {
        // Each request makes a new AdView, and its size and unit id are set before loadAd.
        adView = new AdView(getContext());
        adView.setAdSize(createAdSize());
        adView.setAdUnitId(admobId);
        adView.setAdListener(adListener);
        bindPaidEventListener(adView);
        adView.loadAd(AdsManager.buildAdRequest());

        if (Logger.debug) {
            Log.v("BannerAdAgent", "loadAdByOrder :" + toString());
        }
    }

    private void bindPaidEventListener(AdView adView) {
        adView.setOnPaidEventListener(adValue -> {
            ResponseInfo responseInfo = adView.getResponseInfo();
            // Paid events without response info are not reported.
            if (responseInfo != null) {
                AdDataCollectorHolder.getInstance().reportPaidEvent(getType(), adValue, responseInfo);
            }
        });
    }
}
