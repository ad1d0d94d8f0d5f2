/*
 * Carries out one file operation on a media item and returns 0, 1 or 2. On Android R and later
 * without all-files access, only tryScoped decides the result. Otherwise runFallback is tried
 * first. runPrimary runs only when a second storage volume exists, the item lies under the SD card
 * path and a document URI is stored. Subclasses supply the two run methods and may widen tryScoped
 * and isInDirectory.
 */
package app.file.operation;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.media2.DocumentUriPreferences;
import app.media2.MediaFiles;
import app.media2.StoragePaths;

import media.MediaItem;

import java.util.List;

public abstract class BaseFileOperation implements OperationItem {

    protected MediaItem data;

    public BaseFileOperation(MediaItem data) {
        this.data = data;
    }

    @Override
    public int execute(Context context, boolean originalOnly, FileOperationTask task) {
        if (TextUtils.isEmpty(getPath())) {
            return 1;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !MediaFiles.hasAllFilesAccess()) {
            return tryScoped(context, task) ? 0 : 1;
        }
        if (runFallback(context, task)) {
            return 0;
        }
        List<?> list = StoragePaths.getStorageVolumes(context);
        // With fewer than two storage volumes, the document-tree route is never tried and the item
        // fails with 1.
        if (list.isEmpty() || list.size() < 2) {
            return 1;
        }
        if (!isInDirectory(StoragePaths.getSdCardPath(context))) { // 不是SD卡上的文件，则直接报错，然后继续处理下一个
            return 1;
        }
        if (TextUtils.isEmpty(DocumentUriPreferences.getInstance().getDocumentUri())) {
            return 2;
        }
        boolean result = runPrimary(context, task);
        // While originalOnly is set, a failed primary run reports 2 rather than 1, so the caller
        // can confirm and call execute again with originalOnly false.
        if (!result && originalOnly) {
            return 2;
        }
        return result ? 0 : 1;
    }

    // 是否要执行scoped方式操作文件
    protected boolean tryScoped(Context context, FileOperationTask task) {
        return false;
    }

    // 是否要执行SAF方式操作文件
    protected boolean isInDirectory(String directoryPath) {
        return getPath().startsWith(directoryPath);
    }

    protected abstract boolean runPrimary(Context context, FileOperationTask task);

    protected abstract boolean runFallback(Context context, FileOperationTask task);

    @Override
    public MediaItem getData() {
        return data;
    }

    @Override
    public String getPath() {
        return data.getPath();
    }
}
