/*
 * Runnable that extracts one archive into its target folder on the thread running it, then posts
 * an UnzipCallbackTask to the TaskDispatcher so the listener hears about it afterwards, even when
 * extraction failed.
 */
package com.prisario.camera.watermark;

import com.mirezo.library.TaskDispatcher;

class UnzipTask implements Runnable {
  final String zipPath;
  final String targetPath;
  final WatermarkUnzipper.UnzipListener listener;
  final int index;

  UnzipTask(String zipPath, String targetPath, WatermarkUnzipper.UnzipListener listener, int index) {
    this.zipPath = zipPath;
    this.targetPath = targetPath;
    this.listener = listener;
    this.index = index;
  }

  @Override
  public void run() {
    WatermarkUnzipper.unzip(zipPath, targetPath);
    TaskDispatcher.getInstance().post(new UnzipCallbackTask(this));
  }
}
