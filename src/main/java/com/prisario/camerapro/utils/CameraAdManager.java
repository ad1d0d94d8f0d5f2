/*
 * Wraps the ad and app-wall libraries behind static calls. initAds configures both at startup, and
 * each show method builds a shower for one placement key. A shared adPending flag and the
 * library's external-launch flag carry state between calls. GalleryPreviewLauncher sets adPending
 * after a feature ad closes, and showPendingAd consumes it once; the main and exit interstitials
 * clear it before showing. onExternalIntent marks launches from view or capture intents, and
 * showExitInterstitial resets that mark. initAds also registers a hook that puts an editor gift
 * button into the photo launcher's container.
 */
package com.prisario.camerapro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisario.adv.AdConfig;
import com.prisario.adv.AdManager;
import com.prisario.adv.callback.AdActivityFilter;
import com.prisario.adv.shower.ExitShower;
import com.prisario.adv.shower.LimitShower;
import com.prisario.adv.shower.TimedShower;
import com.prisario.appwall.AppWallConfig;
import com.prisario.appwall.AppWallManager;
import com.prisario.appwall.GiftEntity;
import com.prisario.appwall.callback.GiftActivityFilter;
import com.prisario.appwall.callback.select.GiftSelector;
import com.prisario.appwall.image.GiftImageLoader;
import com.prisario.camerapro.activity.BaseActivity;
import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.gallery.util.GallerySettings;
import com.lb.library.DensityUtils;
import com.lb.library.LogUtil;

import java.util.List;

import app.photo.nav.PhotoLauncher;
import photo.hd.video.beauty.camera.R;

public class CameraAdManager {

    /**
     * Set only through setAdPending and cleared in showPendingAd, so each setting leads to at most
     * one deferred ad request.
     */
    private static boolean adPending = false;

    /**
     * Must run before any show or preload call. It initializes AppWallManager with auto-show off
     * and AdManager with activity filters.
     */
    public static void initAds(Context context) {
        AppWallManager wallInstance = AppWallManager.getInstance();
        AppWallConfig wallCfg = new AppWallConfig();
        wallCfg.setAutoShow(false);
        wallInstance.init(context, wallCfg);
        AdManager adMgr = AdManager.getInstance();
        AdConfig config = new AdConfig();
        config.setAdActivityFilter(new AdActivityFilter() {
            @Override
            public boolean accept(Activity act) {
                // Ads are accepted only in activities from the three BaseActivity families
                // (camera, gallery and photo editor); every other activity is rejected.
                return act instanceof BaseActivity || act instanceof com.prisario.camerapro.gallery.base.BaseActivity || act instanceof com.prisario.photoeditor.base.BaseActivity;
            }
        });
        config.setGiftActivityFilter(new GiftActivityFilter() {
            @Override
            public boolean accept(Activity act) {
                // The gift filter is narrower and accepts only CameraActivity.
                return act instanceof CameraActivity;
            }
        });
        adMgr.init(context, config);
        // Registers five placement keys for preloading; the show calls below pass these same
        // strings as keys.
        AdManager.getInstance().setPreloadKeys("ADMOB_INTERSTITIAL_MAIN", "ADMOB_BANNER", "ADMOB_INTERSTITIAL_FEATURES", "ADMOB_NATIVE", "ADMOB_APP_OPEN");
        // Test ads are enabled only when LogUtil.debug is set.
        if (LogUtil.debug) {
            AdManager.getInstance().enableTestAds();
        }
        // Runs whenever the photo launcher hands over a container. If no gift matches, the
        // container is left untouched.
        PhotoLauncher.setOnContainerReadyListener(new PhotoLauncher.OnContainerReadyListener() {
            @Override
            public void attach(ViewGroup container) {
                AppWallManager wall = AppWallManager.getInstance();
                GiftEntity featuredGift = wall.getGiftSource().findGift(new GiftSelector<GiftEntity>() {
                    @Override
                    public GiftEntity select(List<GiftEntity> list) {
                        // Takes the first gift in list order that is available, not installed and
                        // of type "photoeditor". It returns null when none qualifies, for example
                        // when the only editor gift is already installed.
                        for (GiftEntity gift : list) {
                            if (gift.isAvailable() && !gift.isInstalled()) {
                                if ("photoeditor".equals(gift.getType())) {
                                    return gift;
                                }
                            }
                        }
                        return null;
                    }
                });
                if (featuredGift != null) {
                    android.content.Context ctx = container.getContext();
                    View giftView = LayoutInflater.from(ctx).inflate(R.layout.photo_editor_gift_layout, null, false);
                    ImageView icon = giftView.findViewById(R.id.btn_icon);
                    TextView title = giftView.findViewById(R.id.btn_name);
                    title.setText("Editor");
                    GiftImageLoader.loadImage(icon, featuredGift.getIconUrl(), ctx.getResources().getDrawable(R.drawable.gift_default_icon));
                    // Index 0 makes the button the first child. Its width is image_button_w plus
                    // 8dp converted to pixels, and its height of -1 is MATCH_PARENT.
                    container.addView(giftView, 0, new LinearLayout.LayoutParams(ctx.getResources().getDimensionPixelOffset(R.dimen.image_button_w) + DensityUtils.dp2px(context, 8.0f), -1));
                    giftView.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(android.view.View v) {
                            // featuredGift is captured from the enclosing scope, so a click opens
                            // exactly the gift chosen when this view was built.
                            AppWallManager.getInstance().openGift(featuredGift);
                        }
                    });
                }
            }
        });
    }

    public static void destroyAds(Context context) {
        AdManager.getInstance().destroy(context);
    }

    public static void setAdPending(boolean pending) {
        adPending = pending;
    }

    public static void preloadAd(Context context) {
        AdManager.getInstance().preload(context);
    }

    public static void showAppOpenAd(Context context) {
        AdManager.getInstance().showAppOpenAd(context);
    }

    public static void showMainInterstitial(Activity act, Runnable onDismiss) {
        // Clears adPending first so that an earlier deferred ad is not requested again after this
        // interstitial. onDismiss is handed to the shower as its callback.
        setAdPending(false);
        AdManager adMgr = AdManager.getInstance();
        TimedShower shower = new TimedShower(act);
        shower.setFinishOnClose(true);
        shower.setEnabled(true);
        shower.setCallback(onDismiss);
        adMgr.show("ADMOB_INTERSTITIAL_MAIN", shower);
    }

    public static void showExitInterstitial(Activity act, Runnable onDismiss) {
        setAdPending(false);
        AdManager adMgr = AdManager.getInstance();
        ExitShower shower = new ExitShower(act);
        shower.setSkipRate(false);
        // Exit confirmation follows the gallery's exit-confirm setting.
        shower.setConfirmExit(GallerySettings.getInstance().isExitConfirmEnabled());
        shower.setShowRateHint(false);
        shower.setCallback(onDismiss);
        adMgr.show("ADMOB_INTERSTITIAL_EXIT", shower);
        // Runs after the show request and resets the mark set by onExternalIntent.
        AdManager.getInstance().setExternalLaunch(false);
    }

    /**
     * Leaves adPending alone. selfActivity chooses the tag "main" or "extra", which is passed with
     * "camera" to LimitShower. The maximum count is 3, and onDismiss is attached as the close
     * callback.
     */
    public static void showFeatureInterstitial(Activity act, boolean selfActivity, Runnable onDismiss) {
        AdManager adMgr = AdManager.getInstance();
        LimitShower shower = new LimitShower(act, "camera", selfActivity ? "main" : "extra");
        shower.setMaxCount(3);
        adMgr.show("ADMOB_INTERSTITIAL_FEATURES", shower.withCloseCallback(onDismiss));
    }

    public static void showPendingAd(Activity act) {
        if (adPending) {
            // The flag is cleared before the request, so a second call does nothing until
            // setAdPending(true) runs again.
            adPending = false;
            AdManager.getInstance().showPendingAd(act, null);
        }
    }

    public static void onExternalIntent(Intent intent) {
        // Null intents and other actions are ignored. The mark is set only when not already set,
        // and only showExitInterstitial clears it.
        boolean isCameraOrGallery = intent != null && ("android.intent.action.VIEW".equals(intent.getAction()) || "android.media.action.IMAGE_CAPTURE".equals(intent.getAction()) ||
                "android.media.action.STILL_IMAGE_CAMERA".equals(intent.getAction()));
        if (isCameraOrGallery && !AdManager.getInstance().isExternalLaunch()) {
            AdManager.getInstance().setExternalLaunch(true);
        }
    }
}
