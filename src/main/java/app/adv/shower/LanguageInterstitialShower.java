/*
 * Shows an interstitial on the language selection screen and runs callback when it closes or when
 * no ad is shown. The AdFlags enter-ad flag and GuideInterstitialShower.guideShown decide whether
 * it is skipped. Setting that flag itself keeps a second call from showing another ad.
 */
package app.adv.shower;

import android.app.Activity;

import ads.loader.AdManager;
import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

import app.adconfig.AdFlags;

/**
 * 语言选择页面展示插页广告的实现示例
 */
public class LanguageInterstitialShower extends InterstitialShower {

    private final Activity activity;
    private final AdStateListener listener = new SimpleAdStateListener() {
        @Override
        public void onAdClosed() {//展示完成回调
            callback.run();
        }
    };
    private Runnable callback;

    public LanguageInterstitialShower(Activity activity) {
        this.activity = activity;
        adPlacement = AdmobIdGroup.LABEL_ENTER_LANGUAGE_INTERSTITIAL_AD;
    }

    public void showInterstitial(AdManager adManager, String adId) {
        if (Logger.strictMode && !AdmobIdGroup.NAME_ADMOB_INTERSTITIAL_MAIN.equals(adId)) {
            throw new IllegalArgumentException("请使用广告id:NAME_ADMOB_INTERSTITIAL_MAIN!");
        } else {
            super.showInterstitial(adManager, adId);
        }
    }

    @Override
    public boolean isRequestAllowed(String adId) {// 是否允许请求
        // Refused when an enter ad was already shown or the guide shower displayed something, so
        // this ad does not follow one of those.
        return !AdFlags.isEnterAdShown() && !GuideInterstitialShower.guideShown && RequestBuilder.isGroupNameEnabled(adId, adPlacement);
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {//广告就绪，如果广告就绪不为空会显示广告
        if (Logger.debug)
            ToastUtils.showShortToast(activity, "L.isDebug=true,日志打印未关闭");
        if (ad == null) {//广告没返回，直接回调跳转
            // A set enter-ad flag is cleared here unless the guide shower has shown, so a later
            // request on this screen is no longer blocked by it.
            if (AdFlags.isEnterAdShown() && !GuideInterstitialShower.guideShown) {
                AdFlags.setEnterAdShown(false);
            }
            callback.run();
        } else {
            // Setting the flag makes a repeated request here return false from isRequestAllowed.
            AdFlags.setEnterAdShown(true);
            ad.addListener(listener);
            ad.show(activity);
        }
    }

    public LanguageInterstitialShower setCallback(Runnable callback) {//所有逻辑展示跳转完成回调，自定义
        this.callback = callback;
        return this;
    }
}
