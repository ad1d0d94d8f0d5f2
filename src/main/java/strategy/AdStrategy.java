package strategy;

import com.prisario.adv.request.AdmobIdGroup;

import ads.config.AdsManager;

/**
 * Decides whether an ad group, or an ad type as a whole, may show an ad for a scene label, from the
 * switches of the ad config. The stage is the enter stage until the first full-screen ad of the
 * session has been shown, then the feature stage.
 */
public class AdStrategy {

    private static final AdStrategy INSTANCE = new AdStrategy();

    public static AdStrategy getInstance() {
        return INSTANCE;
    }

    public static String getCurrentStage() {
        return AdsManager.getAdsShownCount() > 0 ? AdmobIdGroup.STAGE_FEATURE_AD : AdmobIdGroup.STAGE_ENTER_AD;
    }

    private static boolean isFullScreen(int type) {
        return type == AdmobIdGroup.TYPE_INTERSTITIAL || type == AdmobIdGroup.TYPE_REWARD
                || type == AdmobIdGroup.TYPE_APP_OPEN || type == AdmobIdGroup.TYPE_REWARD_INTERSTITIAL;
    }

    /**
     * A null name asks about the type as a whole. For full-screen ads, firstOnlineStrategy 0 refuses
     * and -1 defers to the full-screen switch of the type; in the enter stage an interstitial also
     * needs interstitials enabled.
     */
    public boolean isEnabled(String name, int type, String label, String stage, int firstOnlineStrategy) {
        boolean fullScreen = isFullScreen(type);
        if (fullScreen && AdmobIdGroup.STAGE_ENTER_AD.equals(stage)
                && type == AdmobIdGroup.TYPE_INTERSTITIAL && !AdsManager.getSwitchConfig().isInterstitialEnabled()) {
            return false;
        }
        return AdsManager.getSwitchConfig().canShowAd(name, type, label, fullScreen, firstOnlineStrategy);
    }
}
