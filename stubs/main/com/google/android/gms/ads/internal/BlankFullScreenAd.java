// Part of the stand-in for Google Mobile Ads (play-services-ads is not served): what the full-screen formats
// (app open, interstitial, rewarded) share. An ad is blank and shows at most once: show reports shown and then
// dismissed to its FullScreenContentCallback on the main thread; a second show reports a failure. A load on a
// device without a network fails with a network error, as the SDK's does.
package com.google.android.gms.ads.internal;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.LoadAdError;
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

    /** Hands the loaded ad to the callback on the main thread, or a network error when the device is offline. */
    protected static <T> void deliver(Context context, AdLoadCallback<T> callback, T ad) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            MAIN.post(() -> callback.onAdFailedToLoad(new LoadAdError(2, "Network error.", "com.google.android.gms.ads")));
        } else {
            MAIN.post(() -> callback.onAdLoaded(ad));
        }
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
