/*
 * Hosts three storage permission requests on behalf of a FileOperationTask. All-files access shows a
 * provider-built explanation screen before opening the system settings page. MediaStore delete or
 * write consent hides that screen and launches the system consent dialog straight from onCreate.
 * The static request methods put the task id and permission type in the intent and, for delete and
 * write, leave the URI list in DataHolder for onCreate to pick up. onActivityResult maps each
 * request code to one exit method, which reports to the task found by mTaskId and finishes.
 */
package com.prisario.file.dialog;

import provider.DefaultScopeAccreditProvider;
import listener.DownloaderFactory;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import app.media2.MediaFiles;

import com.lb.library.DataHolder;
import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;

import java.util.List;

import media.ImageLoaderConfig;

import app.file.operation.FileOperationTask;

public class ActivityScopeAccredit extends BaseActivity {
    public boolean isLandscape;
    public static final String KEY_TASK_ID = "key_task_id";
    public static final String KEY_PERMISSION_TYPE = "key_permission_type";
    public static final String KEY_SCOPE_DELETE_URIS = "key_scope_delete_uris";
    public static final String KEY_SCOPE_WRITE_URIS = "key_scope_write_uris";

    /**
     * Request codes that onActivityResult uses to tell the three system screens apart, so they
     * must stay distinct.
     */
    public static final int REQUEST_SCOPE_DELETE_RESULT = 222;
    public static final int REQUEST_MANAGE_ALL_FILE_RESULT = 111;
    public static final int REQUEST_SCOPE_WRITE_RESULT = 333;

    private int mTaskId;
    DownloaderFactory mUIProvider;

    /**
     * Values stored under KEY_PERMISSION_TYPE. An intent without the extra is treated as
     * PERMISSION_TYPE_MANAGE_ALL.
     */
    public static final int PERMISSION_TYPE_MANAGE_ALL = 0;
    public static final int PERMISSION_TYPE_DELETE = 1;
    public static final int PERMISSION_TYPE_WRITE = 2;

    static void requestManageAllFile(ActivityScopeAccredit activity) {
        MediaFiles.requestAllFilesAccess(activity, REQUEST_MANAGE_ALL_FILE_RESULT);
    }

    static void finishManageAllFile(ActivityScopeAccredit activity) {
        activity.exitManageAllFilePermission();
    }

    /**
     * Used both after the settings page returns and as the screen's cancel callback. It sets no
     * result itself, so a cancel leaves the default RESULT_CANCELED for callers of the ForResult
     * variant.
     */
    private void exitManageAllFilePermission() {


        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        // Wakes the waiting task whatever the answer; the task checks all-files access itself and
        // skips its items when it was refused.
        if (task != null) {
            task.grantAllFilesPermission();
        }
        finish();
    }

    /**
     * success is true only when the consent dialog returned RESULT_OK; the empty-list path in
     * onCreate passes false.
     */
    private void exitScopeDeletePermission(boolean success) {
        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        if (task != null) {
            task.onDeleteResult(success);
        }
        finish();
    }

    private void exitScopeWritePermission(boolean success) {
        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        if (task != null) {
            task.onWriteResult(success);
        }
        finish();
    }

    public static void requestDeletePermission(Context context, int taskId, List<Uri> uris) {
        requestDeletePermission(context, taskId, uris, false);
    }

    /**
     * The URI list goes through DataHolder rather than the intent, and onCreate reads it back with
     * KEY_SCOPE_DELETE_URIS. Launching uses the same retry with FLAG_ACTIVITY_NEW_TASK as the
     * other starters.
     */
    public static void requestDeletePermission(Context context, int taskId, List<Uri> uris, boolean hideNavigation) {
        DataHolder.put(KEY_SCOPE_DELETE_URIS, uris);
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_PERMISSION_TYPE, PERMISSION_TYPE_DELETE);
        intent.putExtra(BaseActivity.KEY_HIDE_NAVIGATION, hideNavigation);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void requestManageAllFilePermission(Context context, int taskId) {
        requestManageAllFilePermission(context, taskId, false);
    }

    public static void requestManageAllFilePermission(Context context, int taskId, boolean hideNavigation) {
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_PERMISSION_TYPE, PERMISSION_TYPE_MANAGE_ALL);
        intent.putExtra(BaseActivity.KEY_HIDE_NAVIGATION, hideNavigation);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void requestManageAllFilePermissionForResult(Activity activity, int requestCode) {
        requestManageAllFilePermissionForResult(activity, requestCode, false);
    }

    /**
     * Carries no task id, so onCreate falls back to 0. The caller learns the outcome from the
     * result code set in onActivityResult.
     */
    public static void requestManageAllFilePermissionForResult(Activity activity, int requestCode,boolean hideNavigation) {
        Intent intent = new Intent(activity, ActivityScopeAccredit.class);
        intent.putExtra(KEY_PERMISSION_TYPE, PERMISSION_TYPE_MANAGE_ALL);
        intent.putExtra(BaseActivity.KEY_HIDE_NAVIGATION, hideNavigation);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestWritePermission(Context context, int taskId, List<Uri> uris) {
        requestWritePermission(context, taskId, uris, false);
    }

    /**
     * Mirrors the delete variant but uses its own DataHolder key, so a pending delete list and a
     * pending write list do not overwrite each other.
     */
    public static void requestWritePermission(Context context, int taskId, List<Uri> uris, boolean hideNavigation) {
        DataHolder.put(KEY_SCOPE_WRITE_URIS, uris);
        Intent intent = new Intent(context, ActivityScopeAccredit.class);
        intent.putExtra(KEY_TASK_ID, taskId);
        intent.putExtra(KEY_PERMISSION_TYPE, PERMISSION_TYPE_WRITE);
        intent.putExtra(BaseActivity.KEY_HIDE_NAVIGATION, hideNavigation);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Delete and write consent use the system dialog's resultCode. The all-files branch
        // ignores resultCode and checks Environment.isExternalStorageManager() instead.
        if (requestCode == REQUEST_SCOPE_DELETE_RESULT) {
            exitScopeDeletePermission(resultCode == Activity.RESULT_OK);
        } else if (requestCode == REQUEST_MANAGE_ALL_FILE_RESULT) {
            // setResult has to come before the finish() inside exitManageAllFilePermission for the
            // caller to receive it.
            setResult(Environment.isExternalStorageManager() ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
            exitManageAllFilePermission();
        } else if (requestCode == REQUEST_SCOPE_WRITE_RESULT) {
            exitScopeWritePermission(resultCode == Activity.RESULT_OK);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        isLandscape = ScreenUtil.isLandscape(newConfig);
        if (null != mUIProvider) {
            mUIProvider.adjustWidth(this, isLandscape);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to all-files access, which is also what the switch's default branch handles for
        // unknown values.
        int permissionType = getIntent().getIntExtra(KEY_PERMISSION_TYPE, PERMISSION_TYPE_MANAGE_ALL);
        if (permissionType != PERMISSION_TYPE_MANAGE_ALL) {
            // Delete and write show no screen of their own, so the window is not dimmed behind the
            // system dialog.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }

        mUIProvider = ImageLoaderConfig.getInstance().getDecodeListener();
        if (null == mUIProvider) {
            mUIProvider = new DefaultScopeAccreditProvider();
        }
        boolean hideNavigation = getIntent().getBooleanExtra(BaseActivity.KEY_HIDE_NAVIGATION, false);
        // Confirm opens the all-files settings page under REQUEST_MANAGE_ALL_FILE_RESULT, and
        // cancel exits as an all-files refusal. The view is built for every type but shown only in
        // the default branch.
        View contentView = mUIProvider.createView(this, new RequestManageAllFileRunnable(this), new FinishManageAllFileRunnable(this));
        setContentView(contentView);
        mUIProvider.setupWindow(this, hideNavigation);

        if (savedInstanceState != null) {
            mTaskId = savedInstanceState.getInt(KEY_TASK_ID);
        } else {
            mTaskId = getIntent().getIntExtra(KEY_TASK_ID, 0);
        }
        // Hidden first, so delete and write requests never show the explanation screen.
        contentView.setVisibility(View.GONE);

        switch (permissionType) {
            default:
                contentView.setVisibility(View.VISIBLE);
                break;
            case PERMISSION_TYPE_DELETE:
                // Reads the list stored by requestDeletePermission. A null or empty list ends the
                // request at once as a refusal.
                List<Uri> deleteUris = (List<Uri>) DataHolder.get(KEY_SCOPE_DELETE_URIS, false);
                if (deleteUris != null && !deleteUris.isEmpty()) {
                    try {
                        ContentResolver contentResolver = getContentResolver();
                        // createDeleteRequest needs API 30 or later. Its IntentSender is started
                        // for a result, so the user's answer comes back through onActivityResult
                        // with REQUEST_SCOPE_DELETE_RESULT.
                        IntentSender intentSender = MediaStore.createDeleteRequest(contentResolver, deleteUris).getIntentSender();
                        startIntentSenderForResult(intentSender, REQUEST_SCOPE_DELETE_RESULT, null, 0, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        exitScopeDeletePermission(false);
                    }
                } else {
                    if (LogUtil.DEBUG) {
                        Log.e("FileOperation", "Collection<Uri> is empty when request permission");
                    }
                    exitScopeDeletePermission(false);
                }
                break;
            case PERMISSION_TYPE_WRITE:
                List<Uri> writeUris = (List<Uri>) DataHolder.get(KEY_SCOPE_WRITE_URIS, false);
                if (writeUris != null && !writeUris.isEmpty()) {
                    try {
                        ContentResolver contentResolver = getContentResolver();
                        // Same flow for write consent, answered through
                        // REQUEST_SCOPE_WRITE_RESULT.
                        IntentSender intentSender = MediaStore.createWriteRequest(contentResolver, writeUris).getIntentSender();
                        startIntentSenderForResult(intentSender, REQUEST_SCOPE_WRITE_RESULT, null, 0, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                        exitScopeWritePermission(false);
                    }
                } else {
                    if (LogUtil.DEBUG) {
                        Log.e("FileOperation", "Collection<Uri> is empty when request permission");
                    }
                    exitScopeWritePermission(false);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the task id across recreation; onCreate prefers it over the intent extra.
        outState.putInt(KEY_TASK_ID, mTaskId);
        super.onSaveInstanceState(outState);
    }
}
