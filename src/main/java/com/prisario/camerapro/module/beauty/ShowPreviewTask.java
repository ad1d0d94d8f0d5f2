/*
 * Runnable posted 300 ms after a ratio change to make the camera view fully opaque again.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowPreviewTask implements Runnable {
   public final PhotoCameraView view;

   public ShowPreviewTask(PhotoCameraView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      BeautyModule.SizedShotCallback.showPreview(this.view);
   }
}
