/*
 * Runs the ad shown at app launch, then runs callback and finishes the launch activity.
 * showInterstitial first tries an app-open ad when that is enabled and the activity window is
 * visible; otherwise it takes the base class's interstitial path. Both paths end in onAdReady,
 * which shows the ad and arms a 3-second timeout on the main-thread handler. Opening the ad
 * cancels the timeout. Closing the ad, or the timeout firing, runs callback and then
 * scheduleFinish. adShown is set only on the app-open path, and it makes scheduleFinish delay the
 * finish by 3 seconds instead of finishing at once.
 */
package app.adv.shower;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import ads.loader.AdManager;
import com.prisario.adv.base.AdStateListener;
import com.prisario.adv.base.SimpleAdStateListener;
import com.prisario.adv.base.AppOpenAdAgent;
import com.prisario.adv.base.BaseAd;
import com.prisario.adv.request.RequestBuilder;
import com.prisario.adv.request.AdmobIdGroup;
import com.mirezo.library.Logger;
import com.mirezo.library.ToastUtils;

import app.adconfig.AdFlags;

/**
 * app启动时展示广告
 */
public class EnterAdShower extends InterstitialShower {

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Finishes the activity only if it is still alive, then drops the reference so a later run
     * does nothing.
     */
    private final Runnable finishActivity = new Runnable() {
        @Override
        public void run() {
            if (activity != null) {
                if (!activity.isFinishing() && !activity.isDestroyed())
                    try {
                        activity.finish();
                    } catch (Exception e) {
                        Logger.error("AdvManager", e);
                    }
                activity = null;
            }
        }
    };
    private Activity activity;
    /**
     * 超时的响应Runnable
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Detaching the listener keeps a late close of the ad from running callback and
            // scheduleFinish a second time.
            if (pendingAd != null) pendingAd.removeListener(adListener);
            if (callback != null) callback.run();
            scheduleFinish();
        }
    };
    private final AdStateListener adListener = new SimpleAdStateListener() {

        @Override
        public void onAdClosed() {
            // The timeout is cancelled first so that the close path and the timeout path do not
            // both run.
            handler.removeCallbacks(timeoutRunnable);
            if (callback != null) callback.run();
            scheduleFinish();
        }

        @Override
        public void onAdOpened() {
            // Once the ad is on screen, the flow waits for onAdClosed rather than the timeout.
            handler.removeCallbacks(timeoutRunnable);
        }
    };
    /**
     * 是否关闭activity
     */
    private boolean keepActivity = true;
    /**
     * 广告流程结束后的响应Runnable
     */
    private Runnable callback;
    /**
     * 当前展示的广告
     */
    private BaseAd pendingAd;
    /**
     * Set only when an app-open ad was taken in showInterstitial; it selects the delayed finish in
     * scheduleFinish.
     */
    private boolean adShown = false;

    public EnterAdShower(Activity activity) {
        this.activity = activity;
        adPlacement = AdmobIdGroup.LABEL_ENTER_INTERSTITIAL_AD;
    }


    /**
     * 计划{@link #activity}的关闭
     */
    private void scheduleFinish() {
        //开屏广告时延迟关闭，否则直接关闭
        if (keepActivity) {
            // When an app-open ad was shown, the finish is posted 3000 ms later, replacing any
            // pending one; otherwise the activity finishes immediately. When keepActivity is
            // false, nothing is finished.
            if (adShown) {
                // In strict mode this fails fast if the activity is already finishing or destroyed
                // at this point.
                if (Logger.strictMode && activity != null && (activity.isFinishing()
                        || activity.isDestroyed())) {
                    throw new IllegalStateException(
                            "WelcomeActivity can not be finished when starting MainActivity!");
                }
                handler.removeCallbacks(finishActivity);
                handler.postDelayed(finishActivity, 3000);
            } else finishActivity.run();
        }
    }

    @Override
    public void showInterstitial(AdManager adManager, String adId) {
        // All three must hold: app-open is not disabled in AdFlags, the app-open group is enabled
        // for the enter placement, and the activity window is visible.
        if (!AdFlags.isAppOpenDisabled() && RequestBuilder.isGroupNameEnabled(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_ENTER_APP_OPEN_AD)
                && AppOpenAdAgent.isWindowVisible(activity)) {
            BaseAd ad = adManager.getAd(AdmobIdGroup.NAME_ADMOB_APP_OPEN, AdmobIdGroup.LABEL_ENTER_APP_OPEN_AD);
            if (Logger.debug) Log.v("AdvManager", "Get enter open ad: " + ad);
            // With no cached app-open ad, one is preloaded for later and the interstitial path
            // below is tried instead.
            if (ad != null) {
                adShown = true;
                onAdReady(ad, true);
                return;
            } else adManager.preload(AdmobIdGroup.NAME_ADMOB_APP_OPEN);
        }
        super.showInterstitial(adManager, adId);
    }

    @Override
    public boolean isRequestAllowed(String adId) {
        // Requests are allowed only while the activity has window focus and its decor view is
        // visible.
        return RequestBuilder.isGroupNameEnabled(adId, adPlacement) && activity.hasWindowFocus() && activity
                .getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    @Override
    public void onAdReady(BaseAd ad, boolean allowed) {
        if (Logger.debug)
            ToastUtils.showShortToast(activity, "L.isDebug=true,日志打印未关闭");
        // A null ad runs timeoutRunnable synchronously, so callback and the finish happen
        // immediately.
        if (ad != null) {
            this.pendingAd = ad;
            // Marks the enter ad as shown; LanguageInterstitialShower reads this flag to skip its
            // own ad.
            AdFlags.setEnterAdShown(true);
            ad.addListener(adListener);
            ad.show(activity);
            // If neither an open nor a close arrives within 3000 ms, timeoutRunnable moves the
            // flow on.
            handler.postDelayed(timeoutRunnable, 3000);
        } else timeoutRunnable.run();
    }

    public boolean isKeepActivity() {
        return keepActivity;
    }

    public EnterAdShower setKeepActivity(boolean keepActivity) {
        this.keepActivity = keepActivity;
        return this;
    }

    public EnterAdShower setCallback(Runnable callback) {
        this.callback = callback;
        return this;
    }
}
