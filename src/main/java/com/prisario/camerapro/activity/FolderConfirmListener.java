/*
 * Handles the dialog's confirm action: stores the folder as the camera save path, sets result code
 * 1 and closes the folder picker. Taking the folder off the excluded buckets is handed to the
 * thread pool via DefaultFolderRunnable, so it may finish after the activity has closed.
 */
package com.prisario.camerapro.activity;

import android.view.View;

import app.camera.CameraPrefs;
import app.gallery.sync.DBManager;
import app.media2.FilePathUtils;
import com.lb.library.thread.ThreadPool;

class FolderConfirmListener implements View.OnClickListener {
    final SelectFolderActivity activity;
    final String absolutePath;
    FolderConfirmListener(SelectFolderActivity activity, String absolutePath) {
        this.activity = activity;
        this.absolutePath = absolutePath;
    }
    public static void setDefaultFolder(String path) {
        DBManager.getInstance().setBucketExcluded(FilePathUtils.hashPath(path), false);
    }

    @Override
    public void onClick(View mView) {
        ThreadPool.getExecutor().execute(new DefaultFolderRunnable(absolutePath));
        CameraPrefs.getInstance().setStoragePath(absolutePath);
        activity.setResult(1);
        activity.finish();
    }
}
