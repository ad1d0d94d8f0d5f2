/*
 * Callback given to the main interstitial; when run it opens CameraActivity or GuideActivity
 * depending on the captured guide flag.
 */
package com.prisario.camerapro.activity;

public final class SplashLaunchRunnable implements Runnable {
    public final SplashActivity activity;
    public final boolean guideShown;

    public SplashLaunchRunnable(SplashActivity splashActivity, boolean guideShown) {
        this.activity = splashActivity;
        this.guideShown = guideShown;
    }

    @Override
    public final void run() {
        SplashActivity.launchNext(this.activity, this.guideShown);
    }
}
