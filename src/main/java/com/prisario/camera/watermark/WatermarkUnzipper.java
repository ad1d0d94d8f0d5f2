/*
 * Extracts zip archives into folders, either directly or on a background executor with a listener
 * callback. unzip is synchronized on the class, so extractions run one at a time even when several
 * UnzipTasks run at once. unzipAsync wraps the request in an UnzipTask, which calls unzip and then
 * posts the callback through TaskDispatcher.
 */
package com.prisario.camera.watermark;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import app.camera.ExecutorHelper;

public abstract class WatermarkUnzipper {

  /**
   * Empty arguments or a missing archive return silently, and every exception is printed and
   * swallowed. The caller gets no signal of failure, so UnzipTask reports success either way.
   */
  static synchronized void unzip(final String zipFile, final String targetDir) {
    if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(targetDir)) {
      return;
    }

    try {
      File file = new File(targetDir);
      if (!file.exists()) {
        file.mkdirs();
      }

      File zipFilePath = new File(zipFile);
      if (!zipFilePath.exists()) {
        return;
      }

      String targetPath = file.getCanonicalPath();
      // The trailing separator stops a sibling with a longer name passing the prefix test: with
      // target "/a/mark1", "/a/mark10/x" does not start with "/a/mark1/".
      String targetPrefix =
          targetPath.endsWith(File.separator) ? targetPath : targetPath + File.separator;

      // The ZipInputStream only lists the entries; each entry's bytes are read through the
      // ZipFile.
      try (ZipFile zipCompressed = new ZipFile(zipFilePath);
          ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFilePath))) {
      ZipEntry entry;

      while ((entry = zis.getNextEntry()) != null) {
        String fileName = entry.getName();
        File newFile = new File(targetDir, fileName);

        // skip entries that would end up outside the target folder
        String newPath = newFile.getCanonicalPath();
        if (!newPath.equals(targetPath) && !newPath.startsWith(targetPrefix)) {
          continue;
        }

        if (entry.isDirectory()) {
          newFile.mkdirs();
        } else {
          byte[] buffer = new byte[1024];
          int len;

          try (OutputStream fileOutputStream = new FileOutputStream(newFile);
              InputStream zipInputStream = zipCompressed.getInputStream(entry)) {
            while ((len = zipInputStream.read(buffer)) != -1) {
              fileOutputStream.write(buffer, 0, len);
            }
          }
        }
      }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Empty arguments return before any task is created, so the listener is never called in that
   * case.
   */
  public static void unzipAsync(String zipFile, String targetDir, UnzipListener listener, int index) {
    if (TextUtils.isEmpty(zipFile) || TextUtils.isEmpty(targetDir)) {
      return;
    }

    ExecutorHelper.executeBurst(new UnzipTask(zipFile, targetDir, listener, index));
  }

  public interface UnzipListener {
    void unziped(String zipPath, int index);
  }
}
