/*
 * Opens the gallery preview behind a feature interstitial, and only when the image cache holds at
 * least one image; an empty cache does nothing. After the ad closes it sets the pending app-open
 * flag and starts the preview, so a later showPendingAppOpenAd call requests one deferred ad.
 */
package com.prisario.camerapro.utils;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.GalleryActivity;
import com.prisario.camerapro.cache.ImageCache;

import app.camera.AdManager;

public class GalleryPreviewLauncher {
    public static void openPreviewWithAd(CameraActivity activity) {
        if (ImageCache.getInstance().getCount() > 0) {
            AdManager.showFeaturesInterstitial(activity, 0, new Runnable() {
                @Override
                public void run() {
                    AdManager.setPendingAdShow(true);
                    GalleryActivity.openPreviewActivity(activity);
                }
            });
        }
    }
}
