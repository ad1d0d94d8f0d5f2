/*
 * Wraps the static ActivityScopeAccredit.finishManageAllFile call in a Runnable bound to one
 * activity, so the call can be posted or scheduled later.
 */
package com.prisario.file.dialog;

public final class FinishManageAllFileRunnable implements Runnable {
    public final ActivityScopeAccredit activity;

    public FinishManageAllFileRunnable(ActivityScopeAccredit activityScopeAccredit) {
        this.activity = activityScopeAccredit;
    }

    @Override
    public final void run() {
        ActivityScopeAccredit.finishManageAllFile(this.activity);
    }
}
