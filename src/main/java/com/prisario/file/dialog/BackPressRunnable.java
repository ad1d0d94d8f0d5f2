/*
 * Back action handed to the accredit UI provider; run calls onBackPressed, which notifies the task
 * before the activity closes.
 */
package com.prisario.file.dialog;

public final class BackPressRunnable implements Runnable {
    public final ActivityAccredit accredit;

    public BackPressRunnable(ActivityAccredit activityAccredit) {
        this.accredit = activityAccredit;
    }

    @Override
    public final void run() {
        this.accredit.onBackPressed();
    }
}
