package model;

import android.content.Context;

/**
 * Shows a file task's state: asks the user to confirm access before the task goes on, and reports
 * how many of its items are done.
 */
public interface ProgressCallback {

    void requestConfirm(Context context, int taskId, boolean hideNavigation);

    void onProgress(Context context, int taskId, int progress, int total, boolean hideNavigation);
}
