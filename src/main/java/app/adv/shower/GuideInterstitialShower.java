/*
 * Shows an ad during the new-user guide and runs callback when an interstitial closes or none is
 * shown. When a full native enter ad is ready, showInterstitial uses adLoader; otherwise it takes
 * the base class's interstitial path, whose result arrives in onAdReady. The static guideShown
 * flag is set when either route shows something, and LanguageInterstitialShower reads it to skip
 * its own ad.
 */
package app.adv.shower;

import android.app.Activity;

import ads.loader.AdManager;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.DateParser;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

/**
 * 新手引导阶段展示插页广告的实现示例
 */
public class GuideInterstitialShower extends InterstitialShower {

    private final Activity activity;
    private final AdStateListener closeListener = new SimpleAdStateListener() {
        @Override
        public void onAdClosed() {
            if (callback != null) callback.run();
        }
    };
    public static boolean guideShown;
    private Runnable callback;
    private DateParser.AdLoader adLoader;

    public GuideInterstitialShower(Activity activity) {
        this.activity = activity;
        adPlacement = AdmobIdGroup.LABEL_ENTER_GUIDE_INTERSTITIAL_AD;
    }

    public void showInterstitial(AdManager adManager, String adId) {
        // In strict mode only the main interstitial id is accepted.
        if (Logger.strictMode && !AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_MAIN.equals(adId)) {
            throw new IllegalArgumentException("请使用广告id:NAME_ADMOB_INTERSTITIAL_MAIN!");
        }
        // On this path adLoader handles display and this class does not run callback; setAdLoader
        // must have been called beforehand.
        if (AdManagerHolder.getInstance().isAdReady(AdmobIdGroup.NAME_ADMOB_NATIVE_ENTER, AdmobIdGroup.LABEL_ENTER_FULL_NATIVE_AD)) {
            adLoader.load(activity);
            guideShown=true;
        } else {
            super.showInterstitial(adManager, adId);
        }
    }


    @Override
    public boolean isRequestAllowed(String adId) {
        return RequestBuilder.isGroupNameEnabled(adId, adPlacement);
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {
        if (Logger.debug)
            ToastUtils.showShortToast(activity, "L.isDebug=true,日志打印未关闭");
        if (ad == null) {
            // Without an ad, the flow continues at once through callback, which must have been
            // set.
            callback.run();
        } else {
            guideShown = true;
            // callback runs when the ad closes, through closeListener.
            ad.addListener(closeListener);
            ad.show(activity);
        }
    }

    public GuideInterstitialShower setAdLoader(DateParser.AdLoader adLoader) {
        this.adLoader = adLoader;
        return this;
    }

    public GuideInterstitialShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }
}
