/*
 * Runs the storage grant flow for a FileOperationTask. A provider-built screen offers to open the system
 * document-tree picker; the tree URI that comes back is cut down to the id segment after the tree
 * prefix, stored in DocumentUriPreferences, and kept as a persistable read/write grant. However the
 * screen closes, through a picker result or Back, the task found by mTaskId gets confirmStart
 * before the activity ends. open() is the entry point, and the task id travels in the intent and
 * through the saved-state bundle.
 */
package com.prisario.file.dialog;

import listener.AccreditDialogHost;
import app.dialog.AccreditSdDialog;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import app.media2.SafActivityRegistry;
import app.media2.DocumentUriPreferences;

import com.lb.library.LogUtil;
import com.lb.library.ScreenUtil;
import com.mirezo.library.ToastUtil;

import app.resources.AccreditResult;

import media.ImageLoaderConfig;

import app.file.operation.FileOperationTask;

public class ActivityAccredit extends BaseActivity {
    /**
     * Written only in onConfigurationChanged, so it reads false until the first configuration
     * change.
     */
    public boolean isLandscape;
    public static final String KEY_TASK_ID = "key_task_id";
    public static final int REQUEST_DOCUMENT_RESULT = 110;
    /**
     * Key passed to FileOperationTask.getTask. It is 0 when the intent carries no id.
     */
    private int mTaskId;

    private AccreditDialogHost mUIProvider;

    /**
     * Returns the text between the externalstorage tree prefix and the /document/ segment. It
     * returns null when the URI is null or empty, lacks the prefix, or ends right after it. With
     * the sample below, the prefix ends just before ABCD and /document/ starts right after %3A, so
     * the result is ABCD-1234%3A.
     */
    private String getExternalSdcardUri(Uri uri) {
        if (uri == null) {
            return null;
        }
        String uriString = uri.toString();
        if (TextUtils.isEmpty(uriString)) {
            return null;
        }
        if (LogUtil.DEBUG) {
            Log.e("prisario", "------->>>授权回调映射URI：" + uriString);
        }

        // 一般来说外置sd的uri格式是：
        // content://com.android.externalstorage.documents/tree/ABCD-1234%3A/document/ABCD-1234%3A
        final String extra = "content://com.android.externalstorage.documents/tree/";
        int extraIndex = uriString.indexOf(extra);
        if (extraIndex < 0) {
            // 不是我们想要的uri
            return null;
        }
        extraIndex += extra.length();
        // Covers a URI that stops at the tree prefix, with nothing after it.
        if (extraIndex > uriString.length() - 1) {
            return null;
        }
        int tailIndex = uriString.indexOf("/document/");
        // Without a /document/ part, the result runs up to and including the first %3A.
        if (tailIndex < 0) {
            tailIndex = uriString.indexOf("%3A");
            // ABCD-1234%3A
            return uriString.substring(extraIndex, tailIndex + "%3A".length());
        } else if (tailIndex > extraIndex) {
            // ABCD-1234%3A
            return uriString.substring(extraIndex, tailIndex);
        } else {
            return null;
        }
    }

    static void startAccredit(ActivityAccredit activity) {
        SafActivityRegistry.openDocumentTree(activity, REQUEST_DOCUMENT_RESULT);
    }

    /**
     * Starts the grant screen for the given task. If startActivity throws, as can happen from a
     * non-Activity context, it retries once with FLAG_ACTIVITY_NEW_TASK; a second failure
     * propagates to the caller.
     */
    public static void open(
Context context, int taskId, boolean hideNavigation) {

        Intent intent = new Intent(context, ActivityAccredit.class);
        intent.putExtra(KEY_TASK_ID, taskId);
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

        // Any other request code, or a null result intent, counts as failure, yet the task is
        // still notified below.
        if (requestCode == REQUEST_DOCUMENT_RESULT && data != null) {
            Uri treeUri = data.getData();
            String uri = getExternalSdcardUri(treeUri);
            if (TextUtils.isEmpty(uri)) {
                ToastUtil.show(this, AccreditResult.FAILED);
            } else {
                // Ids containing "primary" are only logged, not stored, but the persistable grant
                // below is still taken for them.
                if (uri != null && !uri.contains("primary")) {
                    if (LogUtil.DEBUG) {
                        Log.e("prisario", "------->>>保存授权映射URI：" + uri);
                    }
                    DocumentUriPreferences.getInstance().setDocumentUri(uri);
                } else {
                    if (LogUtil.DEBUG) {
                        Log.e("prisario", "------->>>授权映射URI不正确：" + uri);
                    }
                }
                try {
                    // Keeps the grant across restarts. Only a successful call here produces the
                    // SUCCESS toast; a throw falls back to FAILED.
                    getApplicationContext().getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    ToastUtil.show(this, AccreditResult.SUCCESS);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.show(this, AccreditResult.FAILED);
                }
            }
        } else {
            ToastUtil.show(this, AccreditResult.FAILED);
        }

        // Reached on success and failure alike, so the task learns the picker has closed before
        // finish().
        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        if (task != null) {
            task.confirmStart();
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back notifies the task the same way a picker result does, and the screen's cancel
        // callback routes here too.
        FileOperationTask task = FileOperationTask.getTask(mTaskId);
        if (task != null) {
            task.confirmStart();
        }
        super.onBackPressed();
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

        mUIProvider = ImageLoaderConfig.getInstance().getProgressListener();
        if (null == mUIProvider) {
            mUIProvider = new AccreditSdDialog();
        }

        boolean hideNavigation = getIntent().getBooleanExtra(BaseActivity.KEY_HIDE_NAVIGATION, false);
        // The confirm callback opens the document-tree picker under REQUEST_DOCUMENT_RESULT, so
        // its answer returns to onActivityResult; the cancel callback reuses onBackPressed. Both
        // read mTaskId only when invoked, so assigning it after this line still works.
        setContentView(mUIProvider.createView(this, new AccreditStartRunnable(this), new BackPressRunnable(this)));

        mUIProvider.setupWindow(this, hideNavigation);

        // Saved state takes precedence over the intent, so a recreated activity keeps the same
        // task.
        if (savedInstanceState != null) {
            mTaskId = savedInstanceState.getInt(KEY_TASK_ID);
        } else {
            mTaskId = getIntent().getIntExtra(KEY_TASK_ID, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps mTaskId across recreation; onCreate reads it back under the same key.
        outState.putInt(KEY_TASK_ID, mTaskId);
        super.onSaveInstanceState(outState);
    }
}
