package app.media2;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import com.mirezo.library.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;

import media.MediaManager;
import media.MimeTypes;
import app.file.operation.FileOperationTask;

public abstract class SafFileOperations {
    private static final String TAG = "quinn_" + SafFileOperations.class.getSimpleName();

    public static String toDocumentUri(Context context, String path) {
        if (TextUtils.isEmpty(path)) return null;
        // Index 1 of the storage volumes is taken as the volume root; with fewer than two volumes
        // or no saved tree URI there is nothing to map, so the result is null.
        List storageVolumes = StoragePaths.getStorageVolumes(context);
        String documentUri = DocumentUriPreferences.getInstance().getDocumentUri();
        if (storageVolumes == null || storageVolumes.size() < 2 || TextUtils.isEmpty(documentUri)) {
            return null;
        }
        // Adding a separator to the bare root keeps the relative part non-empty ("%2F") once the
        // prefix is cut.
        if (((String) storageVolumes.get(1)).equals(path)) {
            path = path + File.separator;
        }
        try {
            // Cuts the root prefix and encodes each separator as %2F: root "/storage/X" and path
            // "/storage/X/DCIM/a.jpg" give "%2FDCIM%2Fa.jpg". A path shorter than the root throws
            // here; the exception is printed and path stays unchanged.
            path = path.substring(((String) storageVolumes.get(1)).length()).replaceAll(File.separator, "%2F");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // The saved value is split on the encoded colon %3A; String.split drops trailing empty
        // pieces, so "X%3A" gives one piece and "X%3ADCIM" gives two.
        String[] split = documentUri.split("%3A");
        if (split.length == 0) return null;
        String uriString = null;
        // With one piece the tree covers the whole volume, and the document id is the saved value
        // plus the relative path, for example "X%3A%2FDCIM%2Fa.jpg".
        if (split.length == 1) {
            uriString = "content://com.android.externalstorage.documents/tree/" + documentUri + "/document/" + (documentUri + path);
        } else if (split.length == 2) {
            int indexOf = path.indexOf(split[1]);
            if (indexOf >= 0) {
                uriString = "content://com.android.externalstorage.documents/tree/" + documentUri + "/document/" + (documentUri + path.substring(indexOf + split[1].length()));
            }
        }
        Logger.log(TAG, "--->>> 拼接后操作路径：" + uriString);
        return uriString;
    }

    /**
     * Walks the tree from the SD card root down the path and creates each
     * missing directory; the final canWrite result is not used.
     */
    public static void createFoldersInTree(Context context, String filePath) {
        String[] split;
        // filePath is expected to start with the SD card root; the rest is split on "/" into
        // folder names, and empty pieces are skipped below.
        String sdCardPath = StoragePaths.getSdCardPath(context) + File.separator;
        split = filePath.substring(sdCardPath.length()).split("/");
        String documentUri = toDocumentUri(context, sdCardPath);
        DocumentFile documentFile = null;
        try {
            documentFile = DocumentFile.fromTreeUri(context, Uri.parse(documentUri));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (documentFile != null) {
            // 逐级查找目录，不存在则创建
            for (String folderName : split) {
                // If creating a level fails, documentFile becomes null and the remaining names are
                // skipped.
                if (!TextUtils.isEmpty(folderName) && documentFile != null) {
                    DocumentFile child = documentFile.findFile(folderName);
                    if (child == null) {
                        child = documentFile.createDirectory(folderName);
                    }
                    documentFile = child;
                }
            }
            if (documentFile != null) {
                documentFile.canWrite();
            }
        }
    }

    /**
     * Document-tree version of LocalFileOperations.deleteEmptyParent: the parent is checked with
     * java.io but deleted through its DocumentFile.
     */
    private static void cleanEmptyDir(Context context, File file) {
        File emptyDirFile;
        if (file != null) {
            emptyDirFile = new File(file.getParent());
            if (emptyDirFile.exists()) {
                File[] dirFiles = emptyDirFile.listFiles();
                if (dirFiles == null || dirFiles.length == 0) {
                    DocumentFile emptyDirDocFile = getDocumentFile(context, emptyDirFile.getPath());
                    if (emptyDirDocFile != null) {
                        emptyDirDocFile.delete();
                    }
                }
            }
        }
    }

    // 删除指定路径文件
    public static boolean deletePath(Context context, String path, FileOperationTask operationTask) {
        // Counts deleted files under the same rules as LocalFileOperations.deletePathRecursive,
        // including returning false on an abort mid-loop.
        int fileList = 0;

        File file = new File(path);
        if (file.exists()) {
            if (!file.isDirectory()) {
                return deleteFile(context, path);
            }

            List filesInBucket = MediaManager.getInstance().getFilePathsInBucket(path);
            if (filesInBucket != null && !filesInBucket.isEmpty()) {

                for (Iterator it = filesInBucket.iterator(); it.hasNext(); ) {
                    // 检查是否需要取消删除操作
                    if (FileOperationTask.pauseAndCheckAbort(operationTask)) {
                        return false;
                    }

                    if (deleteFile(context, (String) it.next())) {
                        ++fileList;
                    }
                }
                return fileList > 0;
            }
        }
        return false;
    }

    private static boolean deleteFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return false;

        File file = new File(path);
        // Reports true as soon as the file existed, without using the result of
        // DocumentFile.delete.
        if (file.exists()) {
            DocumentFile documentFile = getDocumentFile(context, path);
            if (documentFile != null) documentFile.delete();
            cleanEmptyDir(context, file);
            return true;
        }
        return false;
    }

    private static DocumentFile getDocumentFile(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            String documentUri = toDocumentUri(context, path);
            if (!TextUtils.isEmpty(documentUri)) return DocumentFile.fromSingleUri(context, Uri.parse(documentUri));
        }
        return null;
    }

    public static String copyToDocumentTree(Context context, File srcFile, File desFile, boolean isMove, FileOperationTask operationTask) {
        // Unlike LocalFileOperations.copyFile, the destination need not exist; it is created as a
        // new document.
        if (!srcFile.exists())
            return null;

        String srcPath = srcFile.getPath();
        String desPath = desFile.getPath();
        String desFolder = desFile.getParent();

        if (isMove && srcFile.getParent().equals(desFolder))
            return null;

        String fileName = FilePathUtils.getFileName(desPath);
        String mimeType = MimeTypes.getMimeInfo(desPath).mimeType;
        if (mimeType.equals("*/*")) {
            fileName = FilePathUtils.getFileName(srcPath);
            mimeType = MimeTypes.getMimeInfo(srcPath).mimeType;
        }
        String documentUriAsUri = toDocumentUri(context, desFolder);
        if (!desFile.getParentFile().exists()) {
            // Abort is checked before folder creation and again before document creation, and
            // returns null with nothing written.
            if (FileOperationTask.pauseAndCheckAbort(operationTask)) return null;
            createFoldersInTree(context, desFolder);
        }

        Uri documentUri = null;
        ContentResolver contentResolver = context.getContentResolver();
        try {
            if (FileOperationTask.pauseAndCheckAbort(operationTask)) return null;
            // createDocument returning null or throwing both end in the null return below.
            documentUri = DocumentsContract.createDocument(contentResolver, Uri.parse(documentUriAsUri), mimeType, fileName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (documentUri == null) return null;

        DocumentFile createdDocFile = DocumentFile.fromSingleUri(context, documentUri);
        if (createdDocFile == null) return null;

        FileInputStream fis = null;
        OutputStream outputStream = null;
        try {
            try {
                fis = new FileInputStream(srcFile);
                outputStream = contentResolver.openOutputStream(createdDocFile.getUri());
                if (outputStream != null) {
                    // Copies in 1 KB chunks; an abort returns null after the finally block closes
                    // both streams, and if openOutputStream returned null nothing is copied and
                    // the method carries on.
                    byte[] buffer = new byte[1024];
                    int length = 0;
                    while ((length = fis.read(buffer, 0, 1024)) != -1) {
                        // 检查是否需要取消复制操作
                        if ((operationTask != null ? FileOperationTask.pauseAndCheckAbort(operationTask) : false)) {
                            return null;
                        }

                        outputStream.write(buffer, 0, length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.flush();
                    outputStream.close();
                }
                if (fis != null) {
                    fis.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 移动时删除源文件，普通删除失败则通过文档树删除
        if ((isMove ? !LocalFileOperations.deletePathRecursive(srcPath, null) : false)) {
            deletePath(context, srcPath, null);
        }
        return desFile.getPath();
    }
}
