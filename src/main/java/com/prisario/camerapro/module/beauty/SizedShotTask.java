/*
 * Moves a grabbed frame and its target size from the shot callback onto the UI thread. There
 * applySizeAndShow hides the view, starts the blur, applies the new ratio and schedules the
 * reveal.
 */
package com.prisario.camerapro.module.beauty;

import android.util.Size;

import com.prisario.camerapro.views.PhotoCameraView;

import java.nio.IntBuffer;

public final class SizedShotTask implements Runnable {
   public final BeautyModule.SizedShotCallback callback;
   /**
    * Preview size whose width over height becomes the new ratio.
    */
   public final Size size;
   public final PhotoCameraView view;
   public final int width;
   public final int height;
   public final IntBuffer buffer;

   public SizedShotTask(BeautyModule.SizedShotCallback callback, Size size, PhotoCameraView view, int width, int height, IntBuffer buffer) {
      this.callback = callback;
      this.size = size;
      this.view = view;
      this.width = width;
      this.height = height;
      this.buffer = buffer;
   }

   @Override
   public final void run() {
      BeautyModule.SizedShotCallback.applySizeAndShow(this.callback, this.size, this.view, this.width, this.height, this.buffer);
   }
}
