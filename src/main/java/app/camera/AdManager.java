/*
 * Wraps the app's ad, app-wall, privacy, rating and analytics calls behind static methods that
 * activities call directly. initAds configures AdManagerHolder with ad units, load limits and
 * app-open rules, so it has to run before the show methods. handleIntent flags a launch from
 * another app, and showExitInterstitial clears that flag. The pendingAdShow field ties the show
 * methods together: each interstitial call clears it, and showPendingAppOpenAd shows an app-open
 * ad only while it is still set, so an interstitial request cancels a queued app-open ad.
 */
package app.camera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.MotionEvent;

import app.adconfig.DialogConfig;

import app.adv.shower.EnterAdShower;
import app.adv.shower.ExitShower;
import app.adv.shower.GuideInterstitialShower;
import app.adv.shower.LanguageInterstitialShower;
import app.adv.shower.LimitShower;
import app.core.AdsBillingHelper;
import app.gallery.util2.AppSettings;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.prisario.adv.AdInitConfig;
import com.prisario.adv.AdManagerHolder;
import com.prisario.adv.dialog.RateDialog;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.base.activity.BActivity;
import com.prisario.camera.activity.ActivityFeedback;
import com.prisario.camerapro.activity.NativeAdActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.privacy.PrivacyConfig;
import com.prisario.privacy.PrivacyHelper;
import com.prisario.privacy.PrivacyListener;
import com.mirezo.library.AndroidUtil;
import com.mirezo.library.Logger;


public abstract class AdManager {
    /**
     * Written through setPendingAdShow, consumed by showPendingAppOpenAd, and reset by every
     * interstitial show method.
     */
    private static boolean pendingAdShow;


    /**
     * Marks the launch as external when the intent views content or asks for a photo or
     * still-camera capture. A null intent or any other action leaves the flag unchanged, and a
     * flag that is already set is not written again.
     */
    public static void handleIntent(Intent intent) {
        if ((intent != null) && (Intent.ACTION_VIEW.equals(intent.getAction())||
                MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())||
                MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA.equals(intent.getAction())) && !AdManagerHolder.getInstance().isExternalLaunch()) {
            AdManagerHolder.getInstance().setExternalLaunch(true);
        }
    }

    public static void showPrivacyPolicy(final Activity activity) {
        // The dialog is required. Result 0 tells the ad holder that privacy was accepted, result 1
        // finishes the activity, and any other value does nothing.
        PrivacyHelper.show(activity, new PrivacyConfig().setRequired(true).setListener(new PrivacyListener() {
            @Override
            public void onResult(int which) {
                if (which == 0) {
                    AdManagerHolder.getInstance().onPrivacyAccepted();
                } else if (which == 1) {
                    AndroidUtil.end(activity);
                }
            }
        }));
    }

    public static void releaseAds() {
        AdManagerHolder.getInstance().release();
        AppWallManager.getInstance().release();
    }

    public static void showRateDialog(Activity activity) {
        // The rating callback is empty, so the star count and the outside-touch result are
        // ignored; the dialog style follows the app setting.
        RateDialog.showRateDialog(activity, new DialogConfig().setStyle(AppSettings.getInstance().getDialogStyle()), false, false, (star, isOutsideTouch) -> {});
    }

    /**
     * Obtaining the instance is enough to start Firebase Analytics; the returned object is not
     * kept.
     */
    public static void initAnalytics(Context context) {
        FirebaseAnalytics.getInstance(context);
    }

    /**
     * Initializes billing first, then the app wall, then the ad holder; the app wall and the
     * interstitials both follow Logger.testMode.
     */
    public static void initAds(Context context) {
        AdsBillingHelper.init();
        AppWallManager.getInstance().init(context, new AppWallConfig().setTestMode(Logger.testMode));
        AdManagerHolder.getInstance().init(context, new AdInitConfig()
                .setLoadConfig(adSetting -> {
                    adSetting.setMaxCount(5);
                })
                .setActivityConfig(adSetting -> {
                    adSetting.addActivity(ActivityFeedback.class);
                })
                .setAppOpenConfig(adSetting -> {
                    // App-open ads use an interval of 5000 ms and pass the filter only over
                    // activities that extend BActivity or BaseActivity.
                    adSetting.setInterval(5000L).setActivityFilter(activity -> {
                        return activity instanceof BActivity || activity instanceof BaseActivity;
                    });
                })
                .setInterstitialConfig(adSetting -> {
                    adSetting.setTestMode(Logger.testMode).setShowOnStart(false).setLimit(6, true).setPlacement("ADMOB_INTERSTITIAL_MAIN", true);
                })
                .setAdUnitConfig(adSetting -> {
                    adSetting.add("ADMOB_BANNER").add("ADMOB_APP_OPEN").add("ADMOB_INTERSTITIAL_MAIN").add("ADMOB_INTERSTITIAL_FEATURES").add("ADMOB_NATIVE").add("ADMOB_NATIVE_FEATURE");
                    // The enter native unit is registered only while the guide has not been shown,
                    // so after the guide flag is set it is left out of the unit list on later
                    // calls.
                    if (!CameraPrefs.getInstance().isGuideShow()) {
                        adSetting.add("ADMOB_NATIVE_ENTER");
                    }
                }));
        // Debug builds also force test ads, whatever Logger.testMode says.
        if (Logger.debug) {
            AdManagerHolder.getInstance().enableTestMode();
        }
    }

    public static void dispatchTouch(Activity activity, MotionEvent ev) {
        AdManagerHolder.getInstance().dispatchTouchEvent(activity, ev);
    }

    public static void setPendingAdShow(boolean show) {
        pendingAdShow = show;
    }

    /**
     * Clears any pending app-open ad first, then shows the main interstitial; the activity is kept
     * and success is passed as the shower's callback.
     */
    public static void showMainInterstitial(Activity activity, Runnable success) {
        setPendingAdShow(false);
        AdManagerHolder.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new EnterAdShower(activity).setKeepActivity(true).setCallback(success));
    }

    public static void showExitInterstitial(Activity activity, Runnable success) {
        setPendingAdShow(false);
        // The exit dialog is only enabled when Logger.testMode is on.
        AdManagerHolder.getInstance().show("ADMOB_INTERSTITIAL_EXIT", new ExitShower(activity).setExitDialogEnabled(Logger.testMode).setDialogConfig(new DialogConfig().setStyle(AppSettings.getInstance().getDialogStyle())).setCallback(success));
        // Resets the flag set by handleIntent, so isExternalLaunch reports false until another
        // matching intent arrives.
        AdManagerHolder.getInstance().setExternalLaunch(false);
    }

    public static void showFeaturesInterstitial(Activity activity, int position, Runnable success) {
        setPendingAdShow(false);
        // Uses a limit shower with a max count of 3 and a first limit of 0, and passes success as
        // the close callback.
        AdManagerHolder.getInstance().show("ADMOB_INTERSTITIAL_FEATURES", new LimitShower(activity, "none").setMaxCount(3).setFirstLimit(0).withCloseCallback(success));
    }

    public static void showMainAdWithOption(Activity activity, boolean showPrivacy, Runnable success) {
        setPendingAdShow(false);
        if (showPrivacy) {
            // With showPrivacy, the guide shower's ad loader replaces the current screen with
            // NativeAdActivity, starting it before finishing the current one; otherwise the
            // language shower is used with the same callback.
            AdManagerHolder.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new GuideInterstitialShower(activity).setAdLoader(mActivity -> {
                AndroidUtil.start((Activity) mActivity, NativeAdActivity.class);
                AndroidUtil.end((Activity) mActivity);
            }).setCallback(success));
        } else {
            AdManagerHolder.getInstance().show("ADMOB_INTERSTITIAL_MAIN", new LanguageInterstitialShower(activity).setCallback(success));
        }
    }

    public static void showPendingAppOpenAd(Activity activity) {
        // The flag is consumed before showing, so a second call shows nothing until
        // setPendingAdShow(true) runs again; no completion callback is passed.
        if (pendingAdShow) {
            pendingAdShow = false;
            AdManagerHolder.getInstance().showAppOpenAd(activity, null);
        }
    }
}
