/*
 * Runnable that hands a finished unzip's archive path and index to that task's listener.
 */
package com.prisario.camera.watermark;

class UnzipCallbackTask implements Runnable {
  final UnzipTask task;

  UnzipCallbackTask(UnzipTask task) {
    this.task = task;
  }

  @Override
  public void run() {
    task.listener.unziped(task.zipPath, task.index);
  }
}
