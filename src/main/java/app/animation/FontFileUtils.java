package app.animation;

import android.text.TextUtils;

import com.lb.library.thread.ThreadPool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a downloaded resource archive (fonts, frames, templates, pens) into its folder.
 */
public final class FontFileUtils {

    public interface UnzipCallback {
        /**
         * Called on the worker thread once the archive is unpacked.
         */
        void onUnzipped();
    }

    private FontFileUtils() {
    }

    /**
     * Unpacks zipPath into destDir; one archive at a time. Entries that would land outside
     * destDir are skipped.
     *
     * @return true if the archive was unpacked whole
     */
    public static synchronized boolean unzip(String zipPath, String destDir) {
        if (TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(destDir)) {
            return false;
        }
        File zipFile = new File(zipPath);
        if (!zipFile.isFile()) {
            return false;
        }
        File dest = new File(destDir);
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            dest.mkdirs();
            String destPrefix = dest.getCanonicalPath() + File.separator;
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File target = new File(dest, entry.getName());
                if (!target.getCanonicalPath().startsWith(destPrefix)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(in, out, buffer);
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unpacks on a worker thread; the callback follows only when the archive unpacked whole.
     */
    public static void unzipAsync(final String zipPath, final String destDir, final UnzipCallback callback) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                if (unzip(zipPath, destDir) && callback != null) {
                    callback.onUnzipped();
                }
            }
        });
    }

    /**
     * @return true if destDir holds the unpacked files
     */
    public static boolean isUnzipped(String zipPath, String destDir) {
        if (TextUtils.isEmpty(destDir)) {
            return false;
        }
        String[] names = new File(destDir).list();
        return names != null && names.length > 0;
    }

    private static void copy(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
