/*
 * Connects billing state to the in-app ad flow through static state. init configures
 * BillingManager, seeds AppState.isVip and the local isVip flag, and registers vipListener, which
 * updates both and posts a VipChangedEvent on each purchase change. While AppState.isVip is set,
 * onComponentChanged flags a pending ad for activities in the listed packages. The next onResume
 * consumes that flag and runs maybeShowAd, so the two calls must arrive in that order.
 */
package app.core;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.prisario.adv.AdManagerHolder;
import com.prisario.camera.activity.RemoveAdsActivity;
import com.prisario.privacy.PrivacyPolicyActivity;
import com.prisario.privacy.PrivacyPolicyConfig;

import config.AppState;

import app.camera.AdManager;

import billing.BillingConfig;
import billing.BillingListener;
import billing.BillingManager;
import billing.ProductInfo;
import billing.VipChangedEvent;

import app.ads.AdPrefs;
import app.dispatch.MainThreadDispatcher;

public abstract class AdsBillingHelper {
    /**
     * Reflects the lifetime product only: set from isPurchased in init and by vipListener, and
     * nothing in this class clears it once true.
     */
    public static boolean isVip = false;

    /**
     * Runs for every billing record. A purchased record clears AppState.isVip and releases ads,
     * and a purchased lifetime product sets isVip. The event is dispatched in every case,
     * including for unpurchased records.
     */
    private static final BillingListener vipListener = (type, record) -> {
        if (AppState.isVip && record.isPurchased()) {
            AppState.isVip = false;
            AdManager.releaseAds();
        }
        if (!isVip && record.isPurchased()) {
            if ("camera2pro_lifetime_vip".equals(record.getProductId())) {
                isVip = true;
            }
        }
        MainThreadDispatcher.getInstance().dispatch(new VipChangedEvent());
    };

    public static void init() {
        if (!BillingManager.getInstance().isInitialized()) {
            BillingManager.getInstance().init(BillingConfig.builder()
                    .setPublicKey("YOUR_BILLING_PUBLIC_KEY")
                    .addProduct(ProductInfo.subscription("camera2pro_subs_month", "camera2pro-subs-month-case1", "camera2pro-subs-month-case1"))
                    .addProduct(ProductInfo.lifetime("camera2pro_lifetime_vip")));
            AppState.isVip = BillingManager.getInstance().isSubscriptionExpired();
            isVip = BillingManager.getInstance().isPurchased("camera2pro_lifetime_vip");
            BillingManager.getInstance().getProductListeners().addListener(vipListener);
        }
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        if (AppState.isVip) {
            return;
        }
    }

    public static void onResume(Activity activity) {
        if (!AppState.isVip || !adPending) {
            return;
        }
        adPending = false;
        maybeShowAd(activity);
    }

    public static void onComponentChanged(Activity activity, ComponentName name) {
        if (!AppState.isVip || name == null) {
            return;
        }
        String className = name.getClassName();
        // RemoveAdsActivity is excluded so that opening the removal screen from maybeShowAd does
        // not queue another ad check for the following resume.
        if ((className.startsWith("com.prisario.camera") || className.startsWith("com.prisario.gallery") || className.startsWith("com.prisario.photoeditor"))
                && !RemoveAdsActivity.class.getName().equals(className)) {
            adPending = true;
        }
    }

    // Every third open offers ad removal once; the open after each multiple of three shows an ad.
    private static void maybeShowAd(Activity activity) {
        // Worked counts: 1 and 4 show an ad, since (count - 1) % 3 is 0. 6 opens RemoveAdsActivity
        // only while billing_open_count is 0, and otherwise does nothing. 0 and 2 do nothing, as
        // -1 % 3 is -1 in Java.
        int count = AdPrefs.getAppOpenCount();
        if (count >= 3 && count % 3 == 0) {
            if (BillingPreference.getInstance().getInt("billing_open_count", 0) == 0) {
                BillingPreference.getInstance().putInt("billing_open_count", 1);
                RemoveAdsActivity.open(activity);
                return;
            }
        } else if ((count - 1) % 3 == 0) {
            AdManagerHolder.getInstance().showAd(activity, null);
        }
    }

    /**
     * Online the page is shown, its Chinese version in Chinese; offline the policy screen shows the
     * page bundled in its assets, so the asset names are not read.
     */
    public static void openPrivacyPolicy(Activity activity, int appNameResId, String assetName,
                                         String chineseAssetName, String pageUrl, String chinesePageUrl) {
        PrivacyPolicyActivity.open(activity, new PrivacyPolicyConfig()
                .setTitle(activity.getString(appNameResId))
                .setUrl(pageUrl)
                .setChineseUrl(chinesePageUrl)
                .setBackground(new ColorDrawable(Color.WHITE))
                .setBarColor(Color.BLACK)
                .setTextColor(Color.WHITE));
    }

    private static boolean adPending = false;
}
