/*
 * Runnable that restores full opacity on a camera view; PauseAndSaveTask posts it after 500 ms.
 */
package com.prisario.camerapro.module.beauty;

import com.prisario.camerapro.views.PhotoCameraView;

public final class ShowViewTask implements Runnable {
   public final PhotoCameraView view;

   public ShowViewTask(PhotoCameraView view) {
      this.view = view;
   }

   @Override
   public final void run() {
      view.setAlpha(1.0f);
   }
}
