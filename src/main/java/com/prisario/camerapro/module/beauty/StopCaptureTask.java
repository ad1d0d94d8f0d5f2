/*
 * Runnable that asks the camera engine to capture, posted with a delay.
 */
package com.prisario.camerapro.module.beauty;

public final class StopCaptureTask implements Runnable {

   @Override
   public final void run() {
      BeautyModule.stopCapture();
   }
}
