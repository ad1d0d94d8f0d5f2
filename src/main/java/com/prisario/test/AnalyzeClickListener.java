/*
 * Forwards a click on the analysis view to the stored activity's doAdParamsAnalysis, which
 * switches to the configuration report page.
 */
package com.prisario.test;

import android.view.View;

public final class AnalyzeClickListener implements android.view.View.OnClickListener {
    public final ActivityAdvTest activity;

    public AnalyzeClickListener(ActivityAdvTest activityAdvTest) {
        this.activity = activityAdvTest;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        activity.doAdParamsAnalysis();
    }
}
