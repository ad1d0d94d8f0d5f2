/*
 * Voice shutter listener that, when triggered, restarts capture on the beauty module unless
 * the camera is already capturing.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.control.VolumeShutterController;

import app.camera.info.CameraManager;

public final class ResumeCaptureTask implements VolumeShutterController.ShutterListener {
   public final BeautyModule module;

   public ResumeCaptureTask(BeautyModule module) {
      this.module = module;
   }

   @Override
   public final void onShutter() {
      if (!CameraManager.getInstance().isCapturing()) {
         module.startCapture();
      }
   }
}
