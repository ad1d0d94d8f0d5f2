// Part of the stand-in for Google Mobile Ads (play-services-ads is not served): what the full-screen formats
// (app open, interstitial, rewarded) share. An ad is blank and shows at most once: show reports shown and then
// dismissed to its FullScreenContentCallback on the main thread; a second show reports a failure.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class BlankFullScreenAd {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback callback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected BlankFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback target = callback;
        final boolean again = shown;
        shown = true;
        MAIN.post(() -> {
            if (target == null) {
                return;
            }
            if (again) {
                target.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", AdError.UNDEFINED_DOMAIN));
                return;
            }
            target.onAdShowedFullScreenContent();
            MAIN.post(target::onAdDismissedFullScreenContent);
        });
    }
}
