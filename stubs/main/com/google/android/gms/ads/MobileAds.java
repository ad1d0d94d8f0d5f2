// Stand-in for Google Mobile Ads' MobileAds (play-services-ads is not served). There is no ad inspector here:
// opening it reports an error to the listener, on the main thread. Initializing sets nothing up, as no network
// is reached.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdInspectorClosed(new AdInspectorError(
                AdInspectorError.ERROR_CODE_INTERNAL_ERROR, "The ad inspector is not available.", AdError.UNDEFINED_DOMAIN)));
    }
}
