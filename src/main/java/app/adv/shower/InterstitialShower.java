/*
 * Base class of the showers. showInterstitial asks the subclass whether a request is allowed, then
 * fetches an ad for adId and adPlacement from AdManager. It always ends with exactly one call to
 * onAdReady. That call gets null when the request was refused, no ad was available, or the ad was
 * not an interstitial. Subclasses set adPlacement in their constructors.
 */
package app.adv.shower;

import android.util.Log;

import ads.loader.AdManager;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.base.FullScreenAd;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.Logger;

/**
 * 用于管理一个全屏或开屏广告展示的基类，
 * 通过{@link #showInterstitial}发起广告展示流程
 */
public abstract class InterstitialShower {

    /**
     * 广告位placement
     */
    protected String adPlacement;

    /**
     * 请求广告
     *
     * @param adId 广告id
     */
    public void showInterstitial(AdManager adManager, String adId) {
        FullScreenAd ad;
        boolean requested = isRequestAllowed(adId);
        if (Logger.debug) Log.v("AdvManager", "showInterstitialAdv isRequestAllowed:" + requested);
        if (requested) {
            BaseAd baseAd = adManager.getAd(adId, adPlacement);
            if (baseAd != null) {
                // Only TYPE_INTERSTITIAL ads are cast to FullScreenAd; any other type is dropped
                // and logged in debug builds.
                if (baseAd.getType() == AdmobIdGroup.TYPE_INTERSTITIAL) {
                    ad = (FullScreenAd) baseAd;
                } else {
                    ad = null;
                    if (Logger.debug)
                        Log.e("AdvManager", adId + "不是插页/开屏广告类型!");
                }
            } else {
                ad = null;
            }
        } else {
            ad = null;

        }
        // requested is passed along so subclasses can tell "not allowed" apart from "allowed but
        // nothing available".
        onAdReady(ad, requested);
    }

    /**
     * 是否允许请求广告
     *
     * @return 是否允许
     */
    public abstract boolean isRequestAllowed(String adId);

    /**
     * 广告就绪
     *
     * @param ad      广告
     * @param allowed 是否允许
     */
    public abstract void onAdReady(BaseAd ad, boolean allowed);
}
