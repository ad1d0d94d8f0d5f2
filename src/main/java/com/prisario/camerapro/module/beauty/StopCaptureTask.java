/*
 * Runnable that asks the camera engine to capture, posted with a delay.
 */
package com.prisario.camerapro.module.beauty;

import app.camera.info.CameraManager;

public final class StopCaptureTask implements Runnable {

   @Override
   public final void run() {
      CameraManager.getInstance().takePicture();
   }
}
