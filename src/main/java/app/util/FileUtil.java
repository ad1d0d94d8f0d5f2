/*
 * Resolves a file name inside a folder, creating the folder when needed, and looks for either the
 * finished file or its ".temp" counterpart. Both resolvers delete a plain file that occupies the
 * folder path before creating the directory.
 */
package app.util;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class FileUtil {

    /**
     * Returns the length of the finished file if it exists, otherwise that of its .temp file,
     * otherwise 0; the call also creates the folder.
     */
    public static long getFileLength(String folder, String fileName){
        File file = ensureFile(folder, fileName);
        if (file.exists()) {
            return file.length();
        }
        file = tempFile(folder, fileName);
        if(file.exists()){
            return file.length();
        }
        return 0;
    }

    /**
     * Failures are rethrown unchecked, so callers can tell a failed write; path is not used.
     */
    public static void writeAt(RandomAccessFile file, byte[] data, int offset, int length, String path) {
        try {
            // offset is a position in the file, not in data; the write always starts at index 0 of
            // the array.
            file.seek(offset);
            file.write(data, 0, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static File ensureFile(String location, String fileName) {
        File folder = new File(location);
        if (folder.isFile()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName);
    }

    public static File tempFile(String location, String fileName) {
        File folder = new File(location);
        if (folder.isFile()) {
            folder.delete();
        }
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return new File(folder, fileName + ".temp");
    }
}
