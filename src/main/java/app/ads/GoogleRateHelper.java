/*
 * Drives the Play in-app review flow. preloadReviewInfo must run first to create the ReviewManager
 * and, on success, cache a ReviewInfo. launchReview uses that ReviewInfo if present. Otherwise, or
 * when the flow completes within 1500 ms, it updates the rate flag in AdPrefs and schedules an
 * AdsManager reset. Both paths end by dismissing the rate dialog in the activity.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.prisario.adv.dialog.RateDialog;
import com.mirezo.library.Logger;

import ads.config.AdsManager;

public class GoogleRateHelper {
    private ReviewManager reviewManager;
    private ReviewInfo reviewInfo;

    /**
     * With rate true, the fallback turns the rate switch back on and schedules a reset. With rate
     * false, it schedules a reset only if the switch is already on.
     */
    public void launchReview(Activity activity, boolean rate) {
        if (reviewManager == null || reviewInfo == null) {
            if (rate) {
                AdPrefs.setAdvRateEnabled(true);
                AdsManager.scheduleReset();
            } else if (AdPrefs.isAdvRateEnabled()) {
                AdsManager.scheduleReset();
            }
            RateDialog.dismissDialogInActivity(activity);
        } else {
            // Turned off before the flow starts. It is switched back on only through the
            // quick-completion branch below when rate is true.
            AdPrefs.setAdvRateEnabled(false);
            long startTime = SystemClock.elapsedRealtime();
            Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
            if (Logger.debug) {
                Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow:");
            }
            flow.addOnCompleteListener(task -> {
                if (Logger.debug) {
                    Log.e("GoogleRateHelper", "preloadReviewInfo launchReviewFlow succeed:" + task.isSuccessful());
                }
                // A completion under 1500 ms after launch takes the same path as the no-ReviewInfo
                // fallback.
                if (SystemClock.elapsedRealtime() - startTime < 1500L) {
                    if (rate) {
                        AdPrefs.setAdvRateEnabled(true);
                        AdsManager.scheduleReset();
                    } else if (AdPrefs.isAdvRateEnabled()) {
                        AdsManager.scheduleReset();
                    }
                }
                RateDialog.dismissDialogInActivity(activity);
            });
            // Cleared right after launching, so one ReviewInfo is used at most once.
            reviewInfo = null;
        }
    }

    /**
     * Does nothing once a manager exists, so the review flow is requested only while reviewManager
     * is null. reviewInfo stays null until the asynchronous request succeeds.
     */
    public void preloadReviewInfo(Context context) {
        if (reviewManager == null) {
            reviewInfo = null;
            reviewManager = ReviewManagerFactory.create(context);
            reviewManager.requestReviewFlow().addOnCompleteListener(task -> {
                if (Logger.debug) {
                    Log.e("GoogleRateHelper", "preloadReviewInfo onComplete succeed:" + task.isSuccessful());
                }
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();
                }
            });
        }
    }
}
