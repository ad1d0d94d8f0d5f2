/*
 * Runnable posted to the UI thread once a picture arrives. It turns the beauty UI's front flash
 * off, passing the activity's current dim state.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.activity.CameraActivity;

public final class FrontFlashTask implements Runnable {
   public final BeautyModule.CaptureCallback callback;
   public final CameraActivity activity;

   public FrontFlashTask(BeautyModule.CaptureCallback callback, CameraActivity activity) {
      this.callback = callback;
      this.activity = activity;
   }

   @Override
   public final void run() {
      BeautyModule.CaptureCallback.turnOffFlash(this.callback, this.activity);
   }
}
