/*
 * Runnable handed to takePhoto by takeSnapshotIfReady. It pauses the preview, saves beauty
 * parameters, defers control setup and schedules re-showing the view.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

public final class PauseAndSaveTask implements Runnable {
   public final BeautyModule module;
   public final PhotoCameraView view;

   public PauseAndSaveTask(BeautyModule module, PhotoCameraView view) {
      this.module = module;
      this.view = view;
   }

   @Override
   public final void run() {
      BeautyModule.pauseAndSave(this.module, this.view);
   }
}
