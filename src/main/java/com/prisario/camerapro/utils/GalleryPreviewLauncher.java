/*
 * Opens the gallery preview behind a feature interstitial, and only when the image cache holds at
 * least one image; an empty cache does nothing. After the ad closes it sets adPending and starts
 * the preview, so a later showPendingAd call requests one deferred ad.
 */
package com.prisario.camerapro.utils;

import com.prisario.camerapro.activity.CameraActivity;
import com.prisario.camerapro.activity.GalleryActivity;
import com.prisario.camerapro.cache.ImageCache;

public class GalleryPreviewLauncher {
    public static void openPreviewWithAd(CameraActivity activity) {
        if (ImageCache.getInstance().getCount() > 0) {
            CameraAdManager.showFeatureInterstitial(activity, true, new Runnable() {
                @Override
                public void run() {
                    CameraAdManager.setAdPending(true);
                    GalleryActivity.openPreviewActivity(activity);
                }
            });
        }
    }
}
