/*
 * Controller action listener that, when triggered, restarts capture on the beauty module unless
 * the engine is already capturing.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.control.CameraController;

public final class ResumeCaptureTask implements CameraController.ActionListener {
   public final BeautyModule module;

   public ResumeCaptureTask(BeautyModule module) {
      this.module = module;
   }

   @Override
   public final void onAction() {
      BeautyModule.restartCapture(this.module);
   }
}
