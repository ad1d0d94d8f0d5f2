/*
 * Path helpers shared by the media code: splitting a path into directory, name and parent-folder
 * name, hashing it, and producing free paths. cryptName replaces only the last segment with its
 * AESUtil-encrypted or decrypted form. The getAvailable* methods share one scheme: fix a
 * directory, a name and an extension, then count a "_N" suffix up from 1 while a file exists
 * there.
 */
package app.media2;

import android.text.TextUtils;

import com.mirezo.library.AESUtil;
import com.mirezo.library.FileUtil;

import java.io.File;

public abstract class FilePathUtils {
    public static int hashPath(String filePath) {
        // File.getPath collapses redundant separators and lower-casing ignores case, so "/A//b"
        // and "/a/b" give the same hash.
        String path = new File(filePath).getPath();
        return path.toLowerCase().hashCode();
    }

    /**
     * The parent directory is kept as it is; with encrypt false the name goes through
     * AESUtil.decrypt instead.
     */
    private static String cryptName(String filePath, boolean encrypt) {
        File file = new File(filePath);
        String parent = file.getParent();
        String name = file.getName();
        String newName;
        if (encrypt) {
            newName = AESUtil.encrypt(name);
        } else {
            newName = AESUtil.decrypt(name);
        }
        return parent + File.separator + newName;
    }

    public static String getFileName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) return new File(filePath).getName();
        return null;
    }

    // 获取父文件夹名称
    public static String getParentFolderName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String path = new File(filePath).getParent();
            // Returns the text after the last separator of the parent, so "/sd/DCIM/a.jpg" gives
            // "DCIM".
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return null;
    }

    public static String getAvailableEncryptedPath(String filePath) {
        int suffix = 0;
        // The name is decrypted first, so the result is the decrypted name in the same directory,
        // numbered if that path is taken.
        String cryptName = cryptName(filePath, false);
        String directoryPath = getDirectory(cryptName);
        String name = FileUtil.getFileName(cryptName);
        String extension = FileUtil.getFileExtension(cryptName, true);
        while (new File(cryptName).exists()) {
            ++suffix;
            cryptName = directoryPath + File.separator + name + "_" + suffix + extension;
        }
        return cryptName;
    }

    public static String getDirectory(String filePath) {
        File file = new File(filePath);
        // An existing directory, or a string ending in a separator, counts as the directory itself
        // ("/sd/x/" gives "/sd/x"); anything else gives its parent, which is null for a bare name.
        if (file.isDirectory() || filePath.endsWith(File.separator))
            return file.getPath();
        return file.getParent();
    }

    public static String getAvailablePath(String filePath, String targetPath) {
        int suffix = 0;
        // Only the directory comes from targetPath; the name and extension come from filePath, and
        // "_1", "_2" are inserted between them on clashes.
        String directoryPath = getDirectory(targetPath);
        String name = FileUtil.getFileName(filePath);
        String extension = FileUtil.getFileExtension(filePath, true);
        String newFilePath = directoryPath + File.separator + name + extension;
        while (new File(newFilePath).exists()) {
            ++suffix;
            newFilePath = directoryPath + File.separator + name + "_" + suffix + extension;
        }
        return newFilePath;
    }

    public static String getAvailablePathWithName(String filePath, String newName) {
        int suffix = 0;
        String parentFolder = getDirectory(filePath);
        String extension = FileUtil.getFileExtension(filePath, true);
        // Keeps filePath's directory and extension under the new name, trying newName, then
        // newName_1, newName_2 and so on before the extension.
        String newFilePath = parentFolder + File.separator + newName + extension;
        while (new File(newFilePath).exists()) {
            ++suffix;
            newFilePath = parentFolder + File.separator + newName + "_" + suffix + extension;
        }
        return newFilePath;
    }
}
