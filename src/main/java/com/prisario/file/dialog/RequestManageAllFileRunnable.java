/*
 * Wraps the static ActivityScopeAccredit.requestManageAllFile call in a Runnable bound to one
 * activity, so the call can be posted or scheduled later.
 */
package com.prisario.file.dialog;

public final class RequestManageAllFileRunnable implements Runnable {
    public final ActivityScopeAccredit activity;

    public RequestManageAllFileRunnable(ActivityScopeAccredit activityScopeAccredit) {
        this.activity = activityScopeAccredit;
    }

    @Override
    public final void run() {
        ActivityScopeAccredit.requestManageAllFile(this.activity);
    }
}
