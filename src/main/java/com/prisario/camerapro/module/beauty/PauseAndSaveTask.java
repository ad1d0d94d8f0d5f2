/*
 * Runnable run after a blur shot when the camera is resumed. It pauses the preview, saves beauty
 * parameters, defers control setup and schedules re-showing the view.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

import app.camera.info.CameraManager;

public final class PauseAndSaveTask implements Runnable {
   public final BeautyModule module;
   public final PhotoCameraView view;

   public PauseAndSaveTask(BeautyModule module, PhotoCameraView view) {
      this.module = module;
      this.view = view;
   }

   @Override
   public final void run() {
      view.pausePreview();
      module.beautyUI.saveBeautyParams();
      CameraManager.getInstance().reopenCamera(new InitControlsTask(module));
      view.postDelayed(new ShowViewTask(view), 500);
   }
}
