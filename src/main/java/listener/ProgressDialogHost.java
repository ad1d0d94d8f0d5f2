package listener;

import android.view.View;

import com.prisario.file.dialog.DialogProgress;

/**
 * Builds and drives the screen of a running file task in DialogProgress. The first runnable stops
 * the task, the second pauses or resumes it; while paused the screen asks whether to stop.
 */
public interface ProgressDialogHost {
    View createView(DialogProgress dialog, Runnable confirmRunnable, Runnable cancelRunnable);

    void setupWindow(DialogProgress dialog, boolean needNavigation);

    void adjustWidth(DialogProgress dialog, boolean landscape);

    void updateProgress(DialogProgress dialog, int progress, int total);

    void showConfirmLayout();

    void showProgressLayout();
}
