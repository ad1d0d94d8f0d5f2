/*
 * Start action handed to the accredit UI provider; run opens the document-tree picker for the held
 * activity.
 */
package com.prisario.file.dialog;

public final class AccreditStartRunnable implements Runnable {
    public final ActivityAccredit accredit;

    public AccreditStartRunnable(ActivityAccredit activityAccredit) {
        this.accredit = activityAccredit;
    }

    @Override
    public final void run() {
        ActivityAccredit.startAccredit(this.accredit);
    }
}
