package model;

import android.content.Context;

import com.prisario.file.dialog.ActivityAccredit;
import com.prisario.file.dialog.DialogProgress;

/**
 * Opens the access grant screen when a task needs confirming, and the progress dialog while its
 * items are processed.
 */
public class DefaultProgressCallback implements ProgressCallback {

    @Override
    public void requestConfirm(Context context, int taskId, boolean hideNavigation) {
        ActivityAccredit.open(context, taskId, hideNavigation);
    }

    @Override
    public void onProgress(Context context, int taskId, int progress, int total, boolean hideNavigation) {
        DialogProgress.updateProgress(context, taskId, progress, total, hideNavigation);
    }
}
