/*
 * Adapts the ad inspector's close callback to ActivityAdvTest.onInspectorClosed. It passes on the
 * activity it was built with and the error, which is null after a normal close.
 */
package com.prisario.test;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;

public final class InspectorClosedListener implements OnAdInspectorClosedListener {
    public final ActivityAdvTest activity;

    public InspectorClosedListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // com.google.android.gms.ads.OnAdInspectorClosedListener
    public final void onAdInspectorClosed(AdInspectorError adInspectorError) {
        ActivityAdvTest.onInspectorClosed(this.activity, adInspectorError);
    }
}
