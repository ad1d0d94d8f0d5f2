/*
 * Launch screen that, on a device with any camera, runs one-time app initialisation, starts the
 * source sync and schedules a SplashInitRunnable on a DelayedActionRunner. initAndNavigate updates
 * the screen size, removes old preference keys and shows the main interstitial with a
 * SplashLaunchRunnable. launchNext opens the camera or the guide. The runner is cancelled in
 * onDestroy, and back presses are ignored.
 */
package com.prisario.camerapro.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.mirezo.library.AppContextHolder;
import com.mirezo.library.StatusBarUtils;
import com.mirezo.library.ToastUtils;

import app.camera.info.CameraManager;

import app.gallery.sync.SourceSyncManager;

import app.camera.CameraPrefs;
import app.camera.DelayedActionRunner;
import app.camera.AdManager;

import appinit.ScreenSizeHelper;

import photo.hd.video.beauty.camera.R;

public class SplashActivity extends BaseActivity {
    private DelayedActionRunner mEnterHelper;
    @Override
    protected boolean isFirstActivity() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void bindView(View view, Bundle savedInstanceState) {
        // When the launcher starts the app while a task is already running, this extra splash
        // closes so the existing task is shown instead of a second splash stacked on it.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                finish();
                return;
            }
        }
        StatusBarUtils.enableImmersiveMode(this);
        findViewById(R.id.progress_indicator).setVisibility(View.VISIBLE);
        // The runner is created only once, so a later bindView reuses the same instance.
        if (mEnterHelper == null) {
            mEnterHelper = new DelayedActionRunner(this);
        }
        // Without a camera, only a toast is shown and nothing is scheduled, so the app never moves
        // past the splash.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            startInitData();
        } else {
            ToastUtils.showShortToast(this, R.string.not_support_camera_tip);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the runner keeps a pending action from navigating after the activity is
        // destroyed.
        if (mEnterHelper != null) {
            mEnterHelper.cancel();
        }
        super.onDestroy();
    }

    public void startActivity() {
        final boolean isGuideShow = CameraPrefs.getInstance().isGuideShow();
        mEnterHelper.schedule(new SplashInitRunnable(this, isGuideShow), 1500L, 7000);
    }

    /**
     * Runs when the splash delay ends: updates the screen size, drops old preference keys and
     * shows the main interstitial, after which the next screen opens.
     */
    static void initAndNavigate(SplashActivity context, boolean isGuideShow) {
        ScreenSizeHelper.updateScreenSize(context);
        CameraPrefs.getInstance().removeKeys(new String[]{
                "TIME_BURST_KEY", "is_blur_enable",
                "is_vignette_enable", "EDIT_LOCATION"});
        AdManager.showMainInterstitial(context, new SplashLaunchRunnable(context, isGuideShow));
    }

    /** Opens the camera once the guide was shown, else the guide. */
    static void launchNext(SplashActivity context, boolean isGuideShow) {
        Intent intent = new Intent(context, isGuideShow ? CameraActivity.class : GuideActivity.class);
        context.startActivity(intent);
    }

    public void startInitData() {
        // A process-wide flag limits camera, analytics and ads setup to the first splash in the
        // process.
        if (!AppContextHolder.getInstance().isInitialized()) {
            AppContextHolder.getInstance().setInitialized(true);
            CameraManager.getInstance().init(this);
            AdManager.initAnalytics(getApplicationContext());
            AdManager.initAds(getApplication());
        }
        // The timer is reset before startActivity schedules the next step.
        mEnterHelper.resetTimer();
        SourceSyncManager.getInstance().startSync();
        startActivity();
    }
}
