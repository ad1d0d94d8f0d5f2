/*
 * A click on the inspector view opens the Mobile Ads inspector on the stored activity.
 */
package com.prisario.test;

import android.view.View;

import com.google.android.gms.ads.MobileAds;

public final class OpenInspectorClickListener implements android.view.View.OnClickListener {
    public final ActivityAdvTest activity;

    public OpenInspectorClickListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MobileAds.openAdInspector(activity, new InspectorClosedListener(activity));
    }
}
