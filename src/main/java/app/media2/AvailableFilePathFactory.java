/*
 * Builds destination paths that do not clash with files already on disk, by taking a base path and
 * appending "_1", "_2" and so on until java.io.File reports no existing file. createHiddenFilePath
 * composes a prefixed, timestamped name inside either the source's own directory or a hidden
 * per-package folder on external storage. getAvailableImagePath either hands the job to
 * FilePathUtils.getAvailableEncryptedPath or numbers a caller-given target.
 */
package app.media2;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.mirezo.library.FileUtil;

import java.io.File;

public abstract class AvailableFilePathFactory {

    public static String createHiddenFilePath(Context context, String folderPath, int type) {
        // When FileUtil.isNotInExternalStorage is true the hidden file sits in the source's
        // directory (as FilePathUtils.getDirectory gives it); otherwise it goes to
        // ".ijoyHide/<package name>" under the external storage root.
        String path = FileUtil.isNotInExternalStorage(context, folderPath) ? FilePathUtils.getDirectory(folderPath) : Environment.getExternalStorageDirectory() + "/.ijoyHide/" + context.getPackageName();
        StringBuilder stringBuilder = new StringBuilder();
        // The type code picks the prefix: 1, 2 and 3 each get their own, and any other value gets
        // the plain one.
        if (type == 1) {
            stringBuilder.append("ijoy_hf_i_");
        } else if (type == 2) {
            stringBuilder.append("ijoy_hf_a_");
        } else if (type == 3) {
            stringBuilder.append("ijoy_hf_v_");
        } else {
            stringBuilder.append("ijoy_hf_");
        }
        stringBuilder.append(FileUtil.getFileExtension(folderPath, false));
        stringBuilder.append("_");
        // The millisecond timestamp already makes most names distinct; the loop below handles
        // clashes within the same millisecond.
        stringBuilder.append(System.currentTimeMillis());

        String name = stringBuilder.toString();
        int suffix = 0;
        String availablePath = path + File.separator + name;
        // The suffix goes after the whole name, which has no trailing extension: if base and
        // base_1 both exist, base_2 is returned.
        while (new File(availablePath).exists()) {
            suffix++;
            availablePath = path + File.separator + name + "_" + suffix;
        }
        return availablePath;
    }

    public static String getAvailableImagePath(String sourcePath, String targetPath) {
        String name;

        // A null or empty target means the destination is derived from the source, through its
        // decrypted name.
        if (TextUtils.isEmpty(targetPath)) {
            return FilePathUtils.getAvailableEncryptedPath(sourcePath);
        } else {
            int suffix = 0;
            String path = FilePathUtils.getDirectory(targetPath);
            String fileName = FileUtil.getFileName(targetPath);
            if (!TextUtils.isEmpty(fileName)) {
                name = fileName;
            } else {
                name = String.valueOf(System.currentTimeMillis());
            }
            String extension = FileUtil.getFileExtension(targetPath, true);
            // Numbered candidates fall back to ".jpg" when the target has no extension.
            if (TextUtils.isEmpty(extension)) {
                extension = ".jpg";
            }

            // The target itself is tried first, unchanged; only when it exists do candidates
            // become directory/name_N plus extension.
            while (new File(targetPath).exists()) {
                ++suffix;
                targetPath = path + File.separator + name + "_" + suffix + extension;
            }

            return targetPath;
        }
    }
}
