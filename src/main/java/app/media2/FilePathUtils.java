package app.media2;

import android.text.TextUtils;

import com.mirezo.library.AESUtil;
import com.mirezo.library.FileUtil;

import java.io.File;

public abstract class FilePathUtils {
    /**
     * Case-insensitive key: "A/B.JPG" and "a/b.jpg" hash the same.
     */
    public static int hashPath(String filePath) {
        String path = new File(filePath).getPath();
        return path.toLowerCase().hashCode();
    }

    /**
     * Only the file name is encrypted or decrypted; the parent path is kept as is.
     */
    private static String cryptName(String filePath, boolean z10) {
        File file = new File(filePath);
        String parent = file.getParent();
        String name1 = file.getName();
        String name2;
        if (z10) {
            name2 = AESUtil.encrypt(name1);
        } else {
            name2 = AESUtil.decrypt(name1);
        }
        return parent + File.separator + name2;
    }

    public static String getFileName(String str) {
        if (!TextUtils.isEmpty(str)) return new File(str).getName();
        return null;
    }

    // 获取父文件夹名称
    public static String getParentFolderName(String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            String path = new File(filePath).getParent();
            // Throws if the path has no parent, since getParent then returns null.
            return path.substring(path.lastIndexOf(File.separator) + 1);
        }
        return null;
    }

    /**
     * Decrypts the name first, then adds "_1", "_2"... before the extension until no file exists
     * at that path.
     */
    public static String getAvailableEncryptedPath(String str) {
        int i10 = 0;
        String cryptName = cryptName(str, false);
        String directoryPath = getDirectory(cryptName);
        String name1 = FileUtil.getFileName(cryptName);
        String extension = FileUtil.getFileExtension(cryptName, true);
        while (new File(cryptName).exists()) {
            ++i10;
            cryptName = directoryPath + File.separator + name1 + "_" + i10 + extension;
        }
        return cryptName;
    }

    /**
     * A path ending in a separator is treated as a directory even if it does not exist yet.
     */
    public static String getDirectory(String str) {
        File file = new File(str);
        if (file.isDirectory() || str.endsWith(File.separator))
            return file.getPath();
        return file.getParent();
    }

    /**
     * Takes the name and extension from filePath and the folder from targetPath; for example
     * "x/a.png" into "y/" gives "y/a.png", then "y/a_1.png" if taken.
     */
    public static String getAvailablePath(String filePath, String targetPath) {
        int i10 = 0;
        String directoryPath = getDirectory(targetPath);
        String name = FileUtil.getFileName(filePath);
        String extension = FileUtil.getFileExtension(filePath, true);
        String newFilePath = directoryPath + File.separator + name + extension;
        while (new File(newFilePath).exists()) {
            ++i10;
            newFilePath = directoryPath + File.separator + name + "_" + i10 + extension;
        }
        return newFilePath;
    }

    /**
     * Keeps the old extension while replacing the base name.
     */
    public static String getAvailablePathWithName(String str, String newName) {
        int i10 = 0;
        String parentFolder = getDirectory(str);
        String extension = FileUtil.getFileExtension(str, true);
        String newFilePath = parentFolder + File.separator + newName + extension;
        while (new File(newFilePath).exists()) {
            ++i10;
            newFilePath = parentFolder + File.separator + newName + "_" + i10 + extension;
        }
        return newFilePath;
    }
}
