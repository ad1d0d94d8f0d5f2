/*
 * Forwards a click on the inspector view to ActivityAdvTest.onOpenInspectorClick with the stored
 * activity, which then opens the Mobile Ads inspector.
 */
package com.prisario.test;

import android.view.View;

public final class OpenInspectorClickListener implements android.view.View.OnClickListener {
    public final ActivityAdvTest activity;

    public OpenInspectorClickListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ActivityAdvTest.onOpenInspectorClick(this.activity, view);
    }
}
