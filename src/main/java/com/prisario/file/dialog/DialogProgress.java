/*
 * Shows a FileOperationTask's progress in its own activity and lets the user cancel, pause or resume the
 * task. The static updateProgress either starts the activity with the current numbers or, once a
 * dialog is active and progress is non-zero, posts a ProgressEvent that the live instance receives
 * through its @Subscribe method. The static isActive flag, set in onCreate and cleared in
 * onDestroy, decides which path is taken. mTaskId is fixed by the first intent parsed.
 */
package com.prisario.file.dialog;

import app.dialog.ProgressDialogView;
import listener.ProgressDialogHost;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;

import org.greenrobot.eventbus.Subscribe;

import app.dispatch.MainThreadDispatcher;

import event.ProgressEvent;

import media.ImageLoaderConfig;

import app.file.operation.FileOperationTask;

public class DialogProgress extends BaseActivity {
    public boolean isLandscape;
    public static String KEY_TASK_ID = "key_task_id";
    public static String KEY_PROGRESS = "key_progress";
    public static String KEY_TOTAL = "key_total";

    /**
     * Static, so it reflects the most recent onCreate or onDestroy of any instance.
     */
    public static boolean isActive;

    /**
     * -1 means not yet bound; parseIntent assigns the id once and ignores task ids in later
     * intents.
     */
    private int mTaskId = -1;
    private ProgressDialogHost mUIProvider;

    private void parseIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras read as 0, so an intent without a task id binds the dialog to task 0.
        int taskId = intent.getIntExtra(KEY_TASK_ID, 0);
        int progress = intent.getIntExtra(KEY_PROGRESS, 0);
        int total = intent.getIntExtra(KEY_TOTAL, 0);

        if (this.mTaskId == -1) {
            this.mTaskId = taskId;
        }
        if (mUIProvider != null) {
            mUIProvider.updateProgress(this, progress, total);
        }
    }

    public static void updateProgress(Context context, int taskId, int progress, int total, boolean hideNavigation) {
        // Example: a call with progress 0 always starts the activity, while a later call with
        // progress 5 of 20 only posts an event as long as the dialog is active. If the dialog has
        // gone, a non-zero update starts it again.
        if (progress != 0 && isActive) {
            MainThreadDispatcher.getInstance().post(new ProgressEvent(progress, total));
            return;
        }
        Intent intent = new Intent(context, DialogProgress.class);
        // NEW_TASK lets callers pass a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_PROGRESS, progress);
        intent.putExtra(KEY_TOTAL, total);
        intent.putExtra(BaseActivity.KEY_HIDE_NAVIGATION, hideNavigation);
        context.startActivity(intent);
    }

    /**
     * Overrides Activity.getTaskId, so it returns the FileOperationTask id, or -1 before an intent is
     * parsed, instead of the system task id.
     */
    @Override
    public int getTaskId() {
        return mTaskId;
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the progress dialog is shown.
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = ScreenUtil.isLandscape(newConfig);
        if (mUIProvider != null) {
            mUIProvider.adjustWidth(this, isLandscape);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MainThreadDispatcher.getInstance().register(this);
        isActive = true;
        mUIProvider = ImageLoaderConfig.getInstance().getLoadListener();
        if (null == mUIProvider) {
            mUIProvider = new ProgressDialogView();
        }

        boolean hideNavigation = getIntent().getBooleanExtra(BaseActivity.KEY_HIDE_NAVIGATION, false);
        // The first callback cancels the task and closes. The second toggles pause and resume and
        // passes the new state to the provider, closing if the task no longer exists. Both look
        // the task up when clicked, so they see the id set by parseIntent below.
        setContentView(mUIProvider.createView(this, new CancelTaskRunnable(this), new ToggleTaskPauseRunnable(this)));
        mUIProvider.setupWindow(this, hideNavigation);

        // Runs after the provider and content view exist, so the initial progress reaches the UI.
        parseIntent(getIntent());
        // The activity stays open only when the task is found and isRunning() is false. A missing
        // task, or one reporting isRunning(), finishes it right away.
        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        if (task != null && !task.isRunning()) {
            return;
        }
        finish();
    }

    static void cancelTask(DialogProgress dialog) {
        FileOperationTask task = FileOperationTask.getTask(dialog.mTaskId);
        if (task != null) {
            task.resetAbort();
        }
        dialog.finish();
    }

    static void toggleTaskPause(DialogProgress dialog) {
        FileOperationTask task = FileOperationTask.getTask(dialog.mTaskId);
        if (task != null) {
            if (task.isRunning()) {
                task.resume();
                if (dialog.mUIProvider != null) {
                    dialog.mUIProvider.showProgressLayout();
                }
            } else {
                task.markRunning();
                if (dialog.mUIProvider != null) {
                    dialog.mUIProvider.showConfirmLayout();
                }
            }
        } else {
            dialog.finish();
        }
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        try {
            MainThreadDispatcher.getInstance().unregister(this);
        } catch (Exception e) {
            if (LogUtil.DEBUG) {
                e.printStackTrace();
            }
        }
        // Cleared so that the next non-zero updateProgress starts a new activity instead of only
        // posting an event.
        isActive = false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A later intent updates the numbers but not the task id, since mTaskId is already set.
        parseIntent(intent);
    }

    /**
     * Receives the events posted by the static updateProgress while isActive is true.
     */
    @Subscribe
    public void updateProgress(ProgressEvent event) {
        if (mUIProvider != null) {
            mUIProvider.updateProgress(DialogProgress.this, event.getProgress(), event.getTotal());
        }
    }
}
