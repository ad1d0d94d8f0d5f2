/*
 * File-system deletion and copying through java.io, with SafFileOperations as the fallback for
 * deleting a moved source. Deleting a directory removes only the files MediaManager lists for that
 * bucket, each followed by removal of its parent if that is left empty, so unlisted files and
 * subfolders stay. copyFile streams the source into an existing destination file, deletes the
 * source on a move and removes the destination on failure. A FileOperationTask can pause or abort
 * both loops, between files or between buffer chunks.
 */
package app.media2;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import media.MediaManager;
import app.file.operation.FileOperationTask;

public abstract class LocalFileOperations {
    /**
     * A null result from listFiles is treated like an empty folder; exceptions are only printed.
     */
    private static void deleteEmptyParent(File file) {
        if (file != null) {
            try {
                File parentFile = new File(file.getParent());
                if (parentFile.exists()) {
                    File[] fileList = parentFile.listFiles();
                    if (fileList == null || fileList.length == 0) {
                        parentFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    // 删除指定路径：文件直接删除；文件夹则删除媒体库中记录的该目录下的文件，至少删除一个即返回 true
    public static boolean deletePathRecursive(String filePath, FileOperationTask operationTask) {
        int deletedCount = 0;
        File file = new File(filePath);
        if (file.exists()) {
            // 如果是文件夹，则将其内部文件进行循环处理
            if (!file.isDirectory()) {
                // A plain file is deleted directly, together with its parent if that becomes
                // empty.
                return deleteSingleFile(filePath);
            }
            // Only files that MediaManager lists for the bucket count; a folder with none listed
            // returns false.
            List<String> filesInBucket = MediaManager.getInstance().getFilePathsInBucket(filePath);
            if (filesInBucket != null && !filesInBucket.isEmpty()) {
                for (String path : filesInBucket) {
                    // 检查是否需要取消删除操作
                    if (FileOperationTask.pauseAndCheckAbort(operationTask)) {
                        // An abort returns false even when earlier files in the loop were already
                        // deleted.
                        return false;
                    }

                    if (deleteSingleFile(path)) ++deletedCount;
                }
                // True when at least one listed file was removed, even if others failed.
                return deletedCount > 0;
            }
        }
        return false;
    }

    // 删除单个文件 并清除所属目录（如果空）
    private static boolean deleteSingleFile(String filePath) {
        if (TextUtils.isEmpty(filePath)) return false;

        File file = new File(filePath);
        if (file.exists()) {
            try {
                // When file.delete returns false the method returns false and leaves the parent
                // alone.
                if (file.delete()) {
                    deleteEmptyParent(file);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    // 将文件复制到目标位置；移动时删除原文件，普通删除失败则通过文档树删除。复制失败时删除目标文件。
    public static String copyFile(Context context, File srcFile, File desFile, boolean isMove, FileOperationTask operationTask) {
        // Both files must already exist; the caller creates the destination, and FileOutputStream
        // in copyStream then overwrites it.
        if (!srcFile.exists() || !desFile.exists()) return null;

        String srcPath = srcFile.getPath();
        String desPath = desFile.getPath();

        // A move within the same folder is refused with null.
        if (isMove && srcFile.getParent().equals(desFile.getParent()))
            return null;

        if (copyStream(srcPath, desPath, operationTask)) {
            // A plain copy skips deletion; on a move, a failed local delete falls back to
            // SafFileOperations.deletePath, and desPath is returned whatever that call returns.
            if (!isMove || deletePathRecursive(srcPath, null)) {
                return desPath;
            } else {
                SafFileOperations.deletePath(context, srcPath, operationTask);
                return desPath;
            }
        } else {
            // This also removes the destination's folder if the deletion leaves it empty.
            deleteSingleFile(desPath);
            return null;
        }
    }

    // 复制文件流 从一个源文件复制数据到目标文件
    private static boolean copyStream(String srcPath, String desPath, FileOperationTask operationTask) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(desPath);

            // Copies in 8 KB chunks; the abort check runs before each write, so an aborted copy
            // leaves a partial file, which copyFile then deletes.
            byte[] buff = new byte[8 * 1024];
            int len = 0;
            while ((len = fis.read(buff)) != -1) {
                if (FileOperationTask.pauseAndCheckAbort(operationTask)) {
                    fos.flush();
                    fos.close();
                    fis.close();
                    return false;
                }
                fos.write(buff, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on every exit, including after the early close in the abort branch.
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                if (fis != null) fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
