/*
 * Forwards a click on the back view to the stored activity's onBackPressed, so the click
 * acts like the back key.
 */
package com.prisario.test;

import android.view.View;

public final class BackClickListener implements android.view.View.OnClickListener {
    public final ActivityAdvTest activity;

    public BackClickListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
