/*
 * Task that SplashActivity.startActivity posts through mEnterHelper; it calls initAndNavigate with
 * the guide flag read when the task was created.
 */
package com.prisario.camerapro.activity;

public final class SplashInitRunnable implements Runnable {
    public final SplashActivity activity;
    public final boolean guideShown;

    public SplashInitRunnable(SplashActivity splashActivity, boolean guideShown) {
        this.activity = splashActivity;
        this.guideShown = guideShown;
    }

    @Override
    public final void run() {
        SplashActivity.initAndNavigate(this.activity, this.guideShown);
    }
}
