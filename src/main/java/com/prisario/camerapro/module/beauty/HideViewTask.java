/*
 * UI-thread step after the blur bitmap is set: makes the preview fully transparent, then runs the
 * caller's action if there is one.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

public final class HideViewTask implements Runnable {
   public final PhotoCameraView view;
   public final Runnable action;

   public HideViewTask(PhotoCameraView view, Runnable action) {
      this.view = view;
      this.action = action;
   }

   @Override
   public final void run() {
      BeautyModule.StagedBlurShotCallback.applyBlurAndRun(this.view, this.action);
   }
}
