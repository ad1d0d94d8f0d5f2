/*
 * Runnable posted to the UI thread when focus locks, so the beauty UI is told that focusing
 * finished.
 */
package com.prisario.camerapro.module.beauty;

public final class NotifyFocusTask implements Runnable {
   public final BeautyModule.CaptureCallback callback;

   public NotifyFocusTask(BeautyModule.CaptureCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void run() {
      BeautyModule.CaptureCallback.onFocusFinished(this.callback);
   }
}
