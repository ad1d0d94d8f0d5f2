/*
 * The ad inspector's close callback: an error, which is null after a normal close, is shown as a
 * toast on the activity it was built with.
 */
package com.prisario.test;

import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.mirezo.library.ToastUtil;

public final class InspectorClosedListener implements OnAdInspectorClosedListener {
    public final ActivityAdvTest activity;

    public InspectorClosedListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // com.google.android.gms.ads.OnAdInspectorClosedListener
    public final void onAdInspectorClosed(AdInspectorError adInspectorError) {
        if (adInspectorError != null) {
            ToastUtil.showToast(activity, "Error code:" + adInspectorError.getCode() + " message:" + adInspectorError.getMessage());
        }
    }
}
