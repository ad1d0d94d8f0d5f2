/*
 * Wraps one Google Mobile Ads app-open ad in the BaseAd state machine, with static helpers that
 * delay showing until an activity's window is visible. A successful load through requestAd and the
 * load callback, or through attachAd for an ad built elsewhere, ends in
 * BaseAd.onLoadFinished(true). Showing marks a full-screen ad as up in AdsManager, and the
 * full-screen callback clears that flag and reports open and close events back to BaseAd. The
 * pending-show task is kept as a tag on the activity's decor view, so each activity holds at most
 * one, and cancelPendingShow can find and drop it.
 */
package com.prisario.adv.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.prisario.adv.AdManagerHolder;
import app.resources.RateViewIds;
import com.mirezo.library.Logger;
import com.mirezo.library.NetworkUtil;
import com.prisario.adv.request.AdmobIdGroup;

import analytics.AdDataCollectorHolder;
import ads.config.AdsManager;

public class AppOpenAdAgent extends BaseAd {

    /**
     * One callback instance serves every load of this agent.
     */
    private final AppOpenLoadCallback loadCallback;
    private AppOpenAd appOpenAd;

    protected AppOpenAdAgent(Context context, String groupName, String admobId) {
        super(context, groupName, admobId);
        loadCallback = new AppOpenLoadCallback();
    }

    private class AppOpenLoadCallback extends AppOpenAd.AppOpenAdLoadCallback {

        @Override
        public void onAdLoaded(AppOpenAd appOpenAd) {
            // The ad is stored and given its paid listener before BaseAd is told, so listeners
            // woken by the load already see a showable ad.
            AppOpenAdAgent.this.appOpenAd = appOpenAd;
            bindPaidEventListener(AppOpenAdAgent.this.appOpenAd);
            adListener.onAdLoaded();
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            adListener.onAdFailedToLoad(loadAdError);
        }
    }

    private void bindPaidEventListener(AppOpenAd appOpenAd) {
        // Revenue is reported under TYPE_APP_OPEN, with the response info read at the moment of
        // each paid event.
        appOpenAd.setOnPaidEventListener(adValue -> {
            ResponseInfo responseInfo = appOpenAd.getResponseInfo();
            AdDataCollectorHolder.getInstance().reportPaidEvent(getType(), adValue, responseInfo);
        });
    }

    @Override
    protected boolean doShow(Activity activity) {
        if (appOpenAd == null || activity == null) {
            return false;
        }
        // Set before show, so a resume while the ad appears fails AdLifecycleListener's
        // full-screen check and starts no second app-open attempt.
        AdsManager.setFullScreenAdShowing(true);
        appOpenAd.setFullScreenContentCallback(new FullScreenCallback());
        AdsManager.setFullScreenAdShowing(true);
        appOpenAd.show(activity);
        return true;
    }

    private class FullScreenCallback extends FullScreenContentCallback {
        @Override
        public void onAdDismissedFullScreenContent() {
            AdsManager.setFullScreenAdShowing(false);
            AppOpenAdAgent.this.adListener.onAdClosed();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError) {
            if (Logger.debug) {
                Log.e("AdvManager", "AppOpenAd onAdFailedToShowFullScreenContent :" + adError);
            }
            AdsManager.setFullScreenAdShowing(false);
            AppOpenAdAgent.this.adListener.onAdOpened();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            AdsManager.setFullScreenAdShowing(true);
            AppOpenAdAgent.this.adListener.onAdOpened();
        }
    }

    @Override
    public int getType() {
        return AdmobIdGroup.TYPE_APP_OPEN;
    }

    @Override
    protected void requestAd(String admobId) {
        AppOpenAd.load(getContext(), admobId, AdsManager.buildAdRequest(), loadCallback);
    }

    @Override
    protected void destroyAd() {
        // Only drops the reference; no SDK call is made.
        if (appOpenAd != null) {
            appOpenAd = null;
        }
    }


    @Override
    public void attachAd(Object ad) {
        // Any other object is ignored and leaves the agent idle; an AppOpenAd moves it straight
        // from IDLE to LOADED without load().
        if (ad instanceof AppOpenAd) {
            appOpenAd = (AppOpenAd) ad;
            bindPaidEventListener(appOpenAd);
            onLoadFinished(true);
        }
    }

    public static void cancelPendingShow(Activity activity) {
        // Does nothing when no task is pending on this activity.
        View decorView = activity.getWindow().getDecorView();
        Object runnable = decorView.getTag(RateViewIds.pendingShowTask);
        if (runnable != null) {
            decorView.removeCallbacks((Runnable) runnable);
            decorView.setTag(RateViewIds.pendingShowTask, null);
        }
    }

    public static boolean isWindowVisible(Activity activity) {
        return activity.getWindow().getDecorView().getWindowVisibility() == View.VISIBLE;
    }

    /**
     * 窗口可见后再展示开屏广告
     *
     * @param activity 当前界面
     * @param ad       需要展示的广告
     * @param backup   备选页面，当广告为空时定向到该页面
     */
    public static void showWhenVisible(final Activity activity, final BaseAd ad, final Class backup) {
        // Any earlier pending task on this activity is dropped, so only the latest request stays
        // queued.
        View decorView = activity.getWindow().getDecorView();
        Object runnable = decorView.getTag(RateViewIds.pendingShowTask);
        if (runnable != null) {
            decorView.removeCallbacks((Runnable) runnable);
            decorView.setTag(RateViewIds.pendingShowTask, null);
        }
        // A missing ad starts a preload; without a backup page or a network connection the call
        // ends here, otherwise the task opens the backup page.
        if (ad == null) {
            AdManagerHolder.getInstance().getAdLoader().preload(AdmobIdGroup.NAME_ADMOB_APP_OPEN);
            if (backup == null || !NetworkUtil.isConnected(activity)) {
                return;
            }
        }
        Runnable pendingTask = new Runnable() {

            @Override
            public void run() {
                // Removes any queued copy of this task before deciding, so at most one copy stays
                // posted.
                decorView.removeCallbacks(this);
                if (isWindowVisible(activity)) {
                    decorView.setTag(RateViewIds.pendingShowTask, null);
                    if (ad != null) {
                        ad.show(activity);
                    } else if (backup != null) {
                        activity.startActivity(new Intent(activity, backup));
                    }
                } else {
                    if (Logger.debug) {
                        Log.e("AdvManager", "AppOpenAd open failed because of window not visible, try again 500 ms later.");
                    }
                    // Not visible yet: the task stores itself again and retries every 300 ms until
                    // the window shows or cancelPendingShow removes it.
                    decorView.setTag(RateViewIds.pendingShowTask, this);
                    decorView.postDelayed(this, 300);
                }
            }
        };
        // The tag is set before posting, so a cancel made before the first run can still remove
        // the task.
        decorView.setTag(RateViewIds.pendingShowTask, pendingTask);
        decorView.post(pendingTask);
    }
}
